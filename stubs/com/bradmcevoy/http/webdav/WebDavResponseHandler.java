// WebDAV library stand-in: WebDAV answer writer.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.*;

import java.io.IOException;
import java.util.Map;

/**
 * Unlike the library's, this interface extends no HTTP/1.1 handler.
 */
public interface WebDavResponseHandler {
  void respondStatus(Response response, int status);
  void respondUnauthorised(Resource resource, Response response, Request request);
  void respondBadRequest(Resource resource, Response response, Request request);
  void respondPropFind(Map<String, Resource> resources, DisplayNameFormatter formatter, Response response)
    throws IOException;
  void respondLock(LockToken token, Response response) throws IOException;
}
