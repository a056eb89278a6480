// WebDAV library stand-in: 400 exception.
package com.bradmcevoy.http.exceptions;

public class BadRequestException extends Exception {
  /**
   * The resource is dropped; the library keeps it for getResource.
   */
  public BadRequestException(com.bradmcevoy.http.Resource resource, String reason) {super(reason);}
}
