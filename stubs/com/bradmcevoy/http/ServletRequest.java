// Stand-in for the WebDAV library's servlet request.
package com.bradmcevoy.http;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.*;
import java.util.*;

import javax.servlet.http.HttpServletRequest;

public class ServletRequest implements Request {
  private final HttpServletRequest request;

  public ServletRequest(final HttpServletRequest request) {
    this.request = request;
  }

  public Method getMethod() {
    return Method.valueOf(request.getMethod());
  }

  public String getAbsolutePath() {
    return request.getContextPath() + request.getServletPath() + Strings.nullToEmpty(request.getPathInfo());
  }

  public String getHeader(final String name) {
    return request.getHeader(name);
  }

  public Map<String, String> getParams() {
    return new HashMap<>(Maps.transformValues(request.getParameterMap(), values -> values[0]));
  }

  public InputStream getInputStream() throws IOException {
    return request.getInputStream();
  }
}
