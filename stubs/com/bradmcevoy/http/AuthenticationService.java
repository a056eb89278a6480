// WebDAV library stand-in: authentication service.
package com.bradmcevoy.http;

import java.util.*;

public class AuthenticationService {
  private final List<AuthenticationHandler> handlers;

  public AuthenticationService(List<AuthenticationHandler> handlers) {this.handlers = handlers;}

  public Auth authenticate(Resource resource, Request request) {
    // Here a null falls through; the library's first supporting handler decides.
    return handlers.stream().map(h -> h.authenticate(resource, request)).filter(Objects::nonNull).findFirst()
                   .map(Auth::new).orElse(null);
  }

  public List<String> getChallenges(Resource resource) {
    return handlers.stream().map(h -> h.getChallenge(resource)).filter(Objects::nonNull).toList();
  }
}
