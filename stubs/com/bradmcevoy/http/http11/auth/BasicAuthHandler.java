// Stand-in for the WebDAV library's Basic scheme.
package com.bradmcevoy.http.http11.auth;

import com.bradmcevoy.http.*;
import com.google.common.base.Strings;

import java.util.Base64;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BasicAuthHandler implements AuthenticationHandler {
  public boolean supports(final Resource resource, final Request request) {
    return Strings.nullToEmpty(request.getHeader("Authorization")).startsWith("Basic ");
  }

  public Object authenticate(final Resource resource, final Request request) {
    final String credentials =
      new String(Base64.getDecoder().decode(request.getHeader("Authorization").substring(6).trim()), UTF_8);
    final int colon = credentials.indexOf(':');
    return colon < 0 ? null : resource.authenticate(credentials.substring(0, colon), credentials.substring(colon + 1));
  }

  public String getChallenge(final Resource resource) {
    return "Basic realm=\"" + resource.getRealm() + "\"";
  }
}
