// WebDAV library stand-in: servlet response.
package com.bradmcevoy.http;

import java.io.*;

import javax.servlet.http.HttpServletResponse;

public class ServletResponse implements Response {
  private final HttpServletResponse response;

  public ServletResponse(HttpServletResponse response) {this.response = response;}

  public OutputStream getOutputStream() throws IOException {return response.getOutputStream();}

  public void setContentTypeHeader(String type) {response.setContentType(type);}

  public void setStatus(int status) {response.setStatus(status);}

  public void addHeader(String name, String value) {response.addHeader(name, value);}
}
