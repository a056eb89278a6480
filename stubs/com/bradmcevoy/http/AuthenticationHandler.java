// WebDAV library stand-in: authentication scheme.
package com.bradmcevoy.http;

public interface AuthenticationHandler {
  Object authenticate(Resource resource, Request request);
  String getChallenge(Resource resource);
}
