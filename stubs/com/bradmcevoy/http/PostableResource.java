// WebDAV library stand-in: form resource.
package com.bradmcevoy.http;

import com.bradmcevoy.http.exceptions.*;

import java.util.Map;

public interface PostableResource extends GetableResource {
  String processForm(Map<String, String> parameters, Map<String, FileItem> files)
    throws BadRequestException, NotAuthorizedException, ConflictException;
}
