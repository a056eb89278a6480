// WebDAV library stand-in: HTTP response.
package com.bradmcevoy.http;

public interface Response {
  enum ContentType {
    HTTP;

    public String toString() {return "text/html";}
  }

  java.io.OutputStream getOutputStream() throws java.io.IOException;
  void setContentTypeHeader(String type);
  void setStatus(int status);
  void addHeader(String name, String value);
}
