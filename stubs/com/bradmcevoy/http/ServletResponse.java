// Stand-in for the WebDAV library's servlet response.
package com.bradmcevoy.http;

import java.io.*;

import javax.servlet.http.HttpServletResponse;

public class ServletResponse implements Response {
  private final HttpServletResponse response;

  public ServletResponse(final HttpServletResponse response) {
    this.response = response;
  }

  public OutputStream getOutputStream() {
    try {
      return response.getOutputStream();
    } catch (final IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void setContentTypeHeader(final String type) {
    response.setContentType(type);
  }

  public void setStatus(final int status) {
    response.setStatus(status);
  }

  public void addHeader(final String name, final String value) {
    response.addHeader(name, value);
  }
}
