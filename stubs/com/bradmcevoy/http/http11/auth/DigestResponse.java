// WebDAV library stand-in: Digest credentials.
package com.bradmcevoy.http.http11.auth;

import java.util.*;
import java.util.regex.*;

public class DigestResponse {
  private final Map<String, String> params = new HashMap<>();

  public DigestResponse(String method, String header) {
    Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^\\s,]*))").matcher(header);
    while (m.find())
      params.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
    params.put("method", method);
  }

  String get(String name) {return params.get(name);}

  public String getUser() {return get("username");}

  public String getResponseDigest() {return get("response");}
}
