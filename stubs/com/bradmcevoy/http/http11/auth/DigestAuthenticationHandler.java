// Stand-in for the WebDAV library's Digest scheme.
package com.bradmcevoy.http.http11.auth;

import com.bradmcevoy.http.*;
import com.google.common.base.Strings;

public class DigestAuthenticationHandler implements AuthenticationHandler {
  private final NonceProvider nonceProvider;

  public DigestAuthenticationHandler(final NonceProvider nonceProvider) {
    this.nonceProvider = nonceProvider;
  }

  private static boolean fits(final Resource resource) {
    return resource instanceof DigestResource digest && digest.isDigestAllowed();
  }

  public boolean supports(final Resource resource, final Request request) {
    return fits(resource) && Strings.nullToEmpty(request.getHeader("Authorization")).startsWith("Digest ");
  }

  public Object authenticate(final Resource resource, final Request request) {
    final DigestResponse digest = new DigestResponse(request.getMethod().name(), request.getHeader("Authorization"));
    return nonceProvider.isValid(digest.get("nonce")) ? ((DigestResource) resource).authenticate(digest) : null;
  }

  public String getChallenge(final Resource resource) {
    return !fits(resource) ? null : String.format("Digest realm=\"%s\", nonce=\"%s\", qop=\"auth\"",
                                                  resource.getRealm(), nonceProvider.createNonce());
  }
}
