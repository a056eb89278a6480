// Stand-in for the object bridge library's response message.
package com.sudothought.abob.msgs;

import java.io.Serializable;

public class GenericResponse
  implements Serializable {

  private final long requestId;
  private final Throwable exception;

  public GenericResponse(final long requestId, final Throwable exception) {
    this.requestId = requestId;
    this.exception = exception;
  }

  public long getRequestId() {return requestId;}

  public Throwable getException() {return exception;}
}
