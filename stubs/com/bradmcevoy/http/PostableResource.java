// Stand-in for the WebDAV library's form resource.
package com.bradmcevoy.http;

import com.bradmcevoy.http.exceptions.*;

import java.util.Map;

public interface PostableResource extends GetableResource {
  // Returns a URL to redirect to, or null to send the content.
  String processForm(Map<String, String> parameters, Map<String, FileItem> files)
    throws BadRequestException, NotAuthorizedException, ConflictException;
}
