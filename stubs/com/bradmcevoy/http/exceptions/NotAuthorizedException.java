// WebDAV library stand-in: 401 exception.
package com.bradmcevoy.http.exceptions;

public class NotAuthorizedException extends Exception {
  public NotAuthorizedException(com.bradmcevoy.http.Resource resource) {}
}
