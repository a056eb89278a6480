// Stand-in for the WebDAV library's HTTP response.
package com.bradmcevoy.http;

import java.io.OutputStream;

public interface Response {
  enum ContentType {
    HTTP;

    @Override
    public String toString() {
      return "text/html";
    }
  }

  OutputStream getOutputStream();
  void setContentTypeHeader(String type);
  void setStatus(int status);
  void addHeader(String name, String value);
}
