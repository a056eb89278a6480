// WebDAV library stand-in: HTTP request.
package com.bradmcevoy.http;

import java.io.*;
import java.util.Map;

public interface Request {
  enum Method {GET, HEAD, POST, PUT, DELETE, OPTIONS, TRACE, PROPFIND, PROPPATCH, MKCOL, COPY, MOVE, LOCK, UNLOCK}

  Method getMethod();
  String getAbsolutePath();
  String getHeader(String name);
  Map<String, String> getParams();
  InputStream getInputStream() throws IOException;
}
