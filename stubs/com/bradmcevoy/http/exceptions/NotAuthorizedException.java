// Stand-in for the WebDAV library's 401 exception.
package com.bradmcevoy.http.exceptions;

import com.bradmcevoy.http.Resource;

public class NotAuthorizedException extends Exception {
  public NotAuthorizedException(final Resource resource) {
  }
}
