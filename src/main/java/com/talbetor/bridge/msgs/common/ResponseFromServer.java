/*
 * Server reply that repeats the connection session id and client-side client id, next to the
 * request id and optional exception held by GenericResponse.
 */
package com.talbetor.bridge.msgs.common;

import com.sudothought.abob.msgs.GenericResponse;

public class ResponseFromServer
  extends GenericResponse {

  private final String connectionSessionId;
  private final String clientSideClientId;

  public ResponseFromServer(final long requestId,
                            final String connectionSessionId,
                            final String clientSideClientId,
                            final Throwable exception) {
    super(requestId, exception);
    this.connectionSessionId = connectionSessionId;
    this.clientSideClientId = clientSideClientId;
  }

  public String getConnectionSessionId() {return connectionSessionId;}

  public String getClientSideClientId() {return clientSideClientId;}
}
