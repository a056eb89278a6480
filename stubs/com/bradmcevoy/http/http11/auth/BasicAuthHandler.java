// WebDAV library stand-in: Basic scheme.
package com.bradmcevoy.http.http11.auth;

import com.bradmcevoy.http.*;
import com.google.common.base.Strings;

import java.util.Base64;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BasicAuthHandler implements AuthenticationHandler {
  public Object authenticate(Resource resource, Request request) {
    String header = Strings.nullToEmpty(request.getHeader("Authorization"));
    if (!header.startsWith("Basic "))
      return null;
    String[] user = new String(Base64.getDecoder().decode(header.substring(6).trim()), UTF_8).split(":", 2);
    return user.length < 2 ? null : resource.authenticate(user[0], user[1]);
  }

  public String getChallenge(Resource resource) {return "Basic realm=\"" + resource.getRealm() + "\"";}
}
