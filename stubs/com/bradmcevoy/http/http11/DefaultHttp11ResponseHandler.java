// Stand-in for the WebDAV library's default HTTP answer writer.
package com.bradmcevoy.http.http11;

import com.bradmcevoy.http.*;

public class DefaultHttp11ResponseHandler implements Http11ResponseHandler {
  private final AuthenticationService authenticationService;

  public DefaultHttp11ResponseHandler(final AuthenticationService authenticationService) {
    this.authenticationService = authenticationService;
  }

  public void respondStatus(final Response response, final int status) {
    response.setStatus(status);
  }

  public void respondUnauthorised(final Resource resource, final Response response, final Request request) {
    authenticationService.getChallenges(resource).forEach(c -> response.addHeader("WWW-Authenticate", c));
    respondStatus(response, 401);
  }

  public void respondBadRequest(final Resource resource, final Response response, final Request request) {
    respondStatus(response, 400);
  }
}
