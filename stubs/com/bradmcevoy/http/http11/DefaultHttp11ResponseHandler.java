// WebDAV library stand-in: default HTTP answer writer.
package com.bradmcevoy.http.http11;

import com.bradmcevoy.http.*;

/**
 * Three answers only; the library's also writes not-found and redirect.
 */
public class DefaultHttp11ResponseHandler {
  private final AuthenticationService authService;

  public DefaultHttp11ResponseHandler(AuthenticationService authService) {this.authService = authService;}

  public void respondStatus(Response response, int status) {response.setStatus(status);}

  public void respondUnauthorised(Resource resource, Response response, Request request) {
    authService.getChallenges(resource).forEach(c -> response.addHeader("WWW-Authenticate", c));
    respondStatus(response, 401);
  }

  public void respondBadRequest(Resource resource, Response response, Request request) {respondStatus(response, 400);}
}
