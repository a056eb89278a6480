/*
 * Converts any server-side throwable into a reply that can hold only message strings.
 */
package com.talbetor.bridge.msgs.common;

import com.sudothought.abob.common.ObjectBridgeException;

/**
 * Carries only the messages of the failure, so the answer always serializes.
 */
public class ExceptionFromServer
  extends ResponseFromServer {

  public ExceptionFromServer(final long requestId,
                             final String connectionSessionId,
                             final String clientSideClientId,
                             final Throwable e) {
    // String.valueOf keeps a null message from failing: an exception with no message yields the
    // text "null" for both strings. An ObjectBridgeException supplies its base message as the
    // third argument.
    super(requestId, connectionSessionId, clientSideClientId,
          new ObjectBridgeException(null,
                                    String.valueOf(e.getMessage()),
                                    e instanceof ObjectBridgeException ? ((ObjectBridgeException) e).getBaseMessage()
                                                                       : String.valueOf(e.getMessage())));
  }
}
