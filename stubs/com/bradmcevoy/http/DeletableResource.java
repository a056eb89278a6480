// WebDAV library stand-in: deletable resource.
package com.bradmcevoy.http;

import com.bradmcevoy.http.exceptions.*;

public interface DeletableResource extends Resource {
  void delete() throws NotAuthorizedException, ConflictException, BadRequestException;
}
