// WebDAV library stand-in: readable resource.
package com.bradmcevoy.http;

import com.bradmcevoy.http.exceptions.*;

import java.io.*;
import java.util.Map;

public interface GetableResource extends Resource {
  void sendContent(OutputStream out, Range range, Map<String, String> params, String contentType)
    throws IOException, NotAuthorizedException, BadRequestException;
  Long getMaxAgeSeconds(Auth auth);
  String getContentType(String accepts);
  Long getContentLength();
}
