// Stand-in for the WebDAV library's authentication service.
package com.bradmcevoy.http;

import java.util.*;

public class AuthenticationService {
  private final List<AuthenticationHandler> handlers;

  public AuthenticationService(final List<AuthenticationHandler> handlers) {
    this.handlers = handlers;
  }

  public Auth authenticate(final Resource resource, final Request request) {
    return handlers.stream().filter(h -> h.supports(resource, request)).findFirst()
                   .map(h -> new Auth(h.authenticate(resource, request))).filter(a -> a.tag() != null).orElse(null);
  }

  public List<String> getChallenges(final Resource resource) {
    return handlers.stream().map(h -> h.getChallenge(resource)).filter(Objects::nonNull).toList();
  }
}
