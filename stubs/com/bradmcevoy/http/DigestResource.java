// Stand-in for the WebDAV library's Digest-capable resource.
package com.bradmcevoy.http;

import com.bradmcevoy.http.http11.auth.DigestResponse;

public interface DigestResource extends Resource {
  Object authenticate(DigestResponse digestResponse);
  boolean isDigestAllowed();
}
