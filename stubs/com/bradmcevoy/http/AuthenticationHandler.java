// Stand-in for the WebDAV library's authentication scheme.
package com.bradmcevoy.http;

public interface AuthenticationHandler {
  boolean supports(Resource resource, Request request);
  Object authenticate(Resource resource, Request request);
  // The WWW-Authenticate value, null when the scheme doesn't fit the resource.
  String getChallenge(Resource resource);
}
