// Stand-in for the WebDAV library's deletable resource.
package com.bradmcevoy.http;

import com.bradmcevoy.http.exceptions.*;

public interface DeletableResource extends Resource {
  void delete() throws NotAuthorizedException, ConflictException, BadRequestException;
}
