// Stand-in for the WebDAV library's WebDAV answer writer.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.*;
import com.bradmcevoy.http.http11.Http11ResponseHandler;

import java.io.IOException;
import java.util.Map;

public interface WebDavResponseHandler extends Http11ResponseHandler {
  void respondPropFind(Map<String, Resource> resources, DisplayNameFormatter formatter, Response response)
    throws IOException;
  void respondLock(LockToken token, Response response) throws IOException;
}
