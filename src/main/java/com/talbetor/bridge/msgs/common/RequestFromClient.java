/*
 * Base for requests a client sends to the server. lookupConnector resolves the target connector by
 * session name and caches it. verifyMatchingConnectionSessionId reads that cached connector, so it
 * works only after a lookup. Subclasses build the reply in internalGetResponseOnServer, which
 * receives the connector and the Netty event.
 */
package com.talbetor.bridge.msgs.common;

import com.talbetor.bridge.common.RequestException;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.talbetor.jmx.ClientContext;
import com.talbetor.shellobjects.ServerConnector;
import com.sudothought.abob.msgs.GenericRequest;
import com.sudothought.util.Utils;

import java.io.Serializable;

import org.jboss.netty.channel.MessageEvent;

public abstract class RequestFromClient
  extends GenericRequest {

  public static class RequestTimingValues
    implements Serializable {
    /**
     * Zero until markRequestReadTime stores the wall-clock time in milliseconds.
     */
    private long requestReadTime = 0;

    public void markRequestReadTime() {requestReadTime = System.currentTimeMillis();}
  }

  private final RequestTimingValues requestTimingValues = new RequestTimingValues();
  private String sessionName = null;
  private String connectionSessionId = null;
  private String clientSideClientId = null;
  /**
   * Transient, so Java serialization leaves the server-side connector out; lookupConnector fills
   * it on the receiving side.
   */
  private transient ServerConnector connector = null;

  public abstract ResponseFromServer internalGetResponseOnServer(ServerConnector connector, MessageEvent event)
    throws RequestException;

  public RequestTimingValues getRequestTimingValues() {return requestTimingValues;}

  public String getSessionName() {return sessionName;}

  public void setSessionName(final String sessionName) {this.sessionName = sessionName;}

  public String getConnectionSessionId() {return connectionSessionId;}

  public void setConnectionSessionId(final String connectionSessionId) {this.connectionSessionId = connectionSessionId;}

  public String getClientSideClientId() {return clientSideClientId;}

  public void setClientSideClientId(final String clientSideClientId) {this.clientSideClientId = clientSideClientId;}

  public ServerConnector getConnector() {return connector;}

  /**
   * Returns its argument so that a lookup can store and return its result in one expression.
   */
  protected ServerConnector setConnector(final ServerConnector connector) {
    this.connector = connector;
    return connector;
  }

  public ServerConnector lookupConnector()
    throws RequestException {
    final ServerConnector found = ServerBridgeConnection.getSingleton().lookupConnector(getSessionName());
    if (found == null)
      throw new RequestException(String.format("Unknown session %s.", Utils.quote(getSessionName())));
    return setConnector(found);
  }

  public void verifyMatchingConnectionSessionId()
    throws RequestException {
    final ClientContext clientContext = getConnector().getClientContext();
    // Fails when the session has no client context, or when its id differs from the one this
    // request carries. Since every login creates a new id, a request that still carries the id
    // from an earlier login fails here.
    if (clientContext == null || !clientContext.getConnectionSessionId().equals(getConnectionSessionId()))
      throw new RequestException(String.format("Connection session id of session %s does not match.",
                                               Utils.quote(getSessionName())));
  }
}
