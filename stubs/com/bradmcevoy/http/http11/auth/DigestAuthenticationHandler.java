// WebDAV library stand-in: Digest scheme.
package com.bradmcevoy.http.http11.auth;

import com.bradmcevoy.http.*;
import com.google.common.base.Strings;

public class DigestAuthenticationHandler implements AuthenticationHandler {
  private final NonceProvider provider;

  public DigestAuthenticationHandler(NonceProvider provider) {this.provider = provider;}

  private static boolean fits(Resource resource) {return resource instanceof DigestResource d && d.isDigestAllowed();}

  public Object authenticate(Resource resource, Request request) {
    String header = Strings.nullToEmpty(request.getHeader("Authorization"));
    if (!fits(resource) || !header.startsWith("Digest "))
      return null;
    DigestResponse digest = new DigestResponse(request.getMethod().name(), header);
    return provider.isValid(digest.get("nonce")) ? ((DigestResource) resource).authenticate(digest) : null;
  }

  public String getChallenge(Resource resource) {
    return !fits(resource) ? null : String.format("Digest realm=\"%s\", nonce=\"%s\", qop=\"auth\"",
                                                  resource.getRealm(), provider.createNonce());
  }
}
