// WebDAV library stand-in: Digest-capable resource.
package com.bradmcevoy.http;

public interface DigestResource extends Resource {
  Object authenticate(com.bradmcevoy.http.http11.auth.DigestResponse digestResponse);
  boolean isDigestAllowed();
}
