/*
 * Reply to a statement request, holding whatever the evaluator returned: an array of server names,
 * an attribute value, an operation result or null.
 */
package com.talbetor.bridge.msgs.usershell;

import com.talbetor.bridge.msgs.common.ResponseFromServer;

public class WebDavStatementResponse
  extends ResponseFromServer {

  private final Object resultValue;

  public WebDavStatementResponse(final long requestId,
                                 final String connectionSessionId,
                                 final String clientSideClientId,
                                 final Object resultValue) {
    super(requestId, connectionSessionId, clientSideClientId, null);
    this.resultValue = resultValue;
  }

  public Object getResultValue() {return resultValue;}
}
