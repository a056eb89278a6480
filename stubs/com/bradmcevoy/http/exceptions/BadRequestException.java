// Stand-in for the WebDAV library's 400 exception.
package com.bradmcevoy.http.exceptions;

import com.bradmcevoy.http.Resource;

public class BadRequestException extends Exception {
  public BadRequestException(final Resource resource, final String reason) {
    super(reason);
  }
}
