// WebDAV library stand-in: servlet request.
package com.bradmcevoy.http;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.*;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ServletRequest implements Request {
  private final HttpServletRequest request;

  public ServletRequest(HttpServletRequest request) {this.request = request;}

  public Method getMethod() {return Method.valueOf(request.getMethod());}

  public String getAbsolutePath() {
    return request.getContextPath() + request.getServletPath() + Strings.nullToEmpty(request.getPathInfo());
  }

  public String getHeader(String name) {return request.getHeader(name);}

  public Map<String, String> getParams() {return Maps.transformValues(request.getParameterMap(), v -> v[0]);}

  public InputStream getInputStream() throws IOException {return request.getInputStream();}
}
