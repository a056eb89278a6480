// Stand-in for the WebDAV library's HTTP answer writer.
package com.bradmcevoy.http.http11;

import com.bradmcevoy.http.*;

public interface Http11ResponseHandler {
  void respondStatus(Response response, int status);
  void respondUnauthorised(Resource resource, Response response, Request request);
  void respondBadRequest(Resource resource, Response response, Request request);
}
