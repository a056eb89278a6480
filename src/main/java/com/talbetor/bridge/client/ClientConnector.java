/*
 * Runs one authenticated client link to the bridge server as a Guava service. startUp connects and
 * authenticates, and run then waits until the channel closes. Stopping closes the channel so that
 * run returns, and shutDown then stops the client. Every outgoing request goes through submit,
 * which stamps it with the session name and the ids this connector holds. Requests arriving from
 * the server reach the listener built in getHandlerListener and are answered by handle.
 */
package com.talbetor.bridge.client;

import com.talbetor.bridge.common.GenericBridgeConnection;
import com.talbetor.bridge.msgs.client.*;
import com.talbetor.bridge.msgs.common.*;
import com.talbetor.conf.TalbeTorConfig;
import com.sudothought.abob.client.ABOBClient;
import com.sudothought.abob.common.*;
import com.sudothought.abob.msgs.*;

import java.util.UUID;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.*;

public class ClientConnector
  extends GenericBridgeConnection<ABOBEndpointListener> {

  private static final Logger logger = Logger.getLogger(ClientConnector.class);

  private final String host;
  private final int port;
  private final AuthenticateRequest authenticateRequest;
  /**
   * Random per connector and stamped on every request by submit; the server side records it on the
   * session when authentication succeeds.
   */
  private final String clientSideClientId = UUID.randomUUID().toString();
  private final ABOBClient abobClient;
  private Channel channel = null;
  /**
   * Both stay null until authentication succeeds, so the authenticate request itself goes out with
   * a null connection session id; AuthenticateRequest skips the id check for that reason.
   */
  private String connectionSessionId = null;
  private String userGroupId = null;

  public ClientConnector(final String host,
                         final int port,
                         final String userName,
                         final String password,
                         final String sessionName,
                         final boolean serverLink) {
    super(TalbeTorConfig.getServerHandlerThreadPoolSize());
    this.host = host;
    this.port = port;
    authenticateRequest = new AuthenticateRequest(sessionName, userName, password, serverLink);
    abobClient = new ABOBClient(getHandlerListener(), TalbeTorConfig.getServerConnectTimeOutMillis());
  }

  public String getSessionName() {return authenticateRequest.getSessionName();}

  public String getUserGroupId() {return userGroupId;}

  @Override
  protected void startUp()
    throws Exception {
    try {
      channel = abobClient.connect(host, port);
      final AuthenticateResponse response = (AuthenticateResponse) submit(authenticateRequest);
      if (!response.isSuccess())
        throw new ObjectBridgeException(response.getFailureMessage());
      connectionSessionId = response.getConnectionSessionId();
      userGroupId = response.getUserGroupId();
      logger.info(String.format("Session %s authenticated in group %s.", getSessionName(), getUserGroupId()));
    } catch (ObjectBridgeException e) {
      // Guava does not call shutDown when startUp throws, so the client is stopped here; the
      // rethrow leaves the service failed, with the exception readable from failureCause.
      abobClient.stop();
      throw e;
    }
  }

  @Override
  protected void run() {
    // Blocks the service thread until the channel closes by any route, including the close in
    // triggerShutdown.
    channel.getCloseFuture().awaitUninterruptibly();
  }

  @Override
  protected void triggerShutdown() {
    channel.close();
  }

  @Override
  protected void shutDown() {
    abobClient.stop();
  }

  public GenericResponse submit(final RequestFromClient request)
    throws ObjectBridgeException {
    request.setSessionName(getSessionName());
    request.setConnectionSessionId(connectionSessionId);
    request.setClientSideClientId(clientSideClientId);
    return writeRequestWithBlock(channel, request);
  }

  private HandlerListener<ABOBEndpointListener> getHandlerListener() {
    return new HandlerListener<ABOBEndpointListener>(getListeners()) {
      @Override
      public void onRequestReceived(final ChannelHandlerContext ctx,
                                    final MessageEvent event,
                                    final GenericRequest request) {
        if (!(request instanceof RequestFromServer)) {
          logger.error("Request not RequestFromServer " + request.getClass().getSimpleName());
          return;
        }
        // Posts expect no reply and run inline on the delivering thread; requests needing a reply
        // go to the handler pool so that a slow handler does not hold that thread.
        if (request.isAPost())
          handle(event, (RequestFromServer) request);
        else
          getHandlerListenerExecutor().submit(() -> handle(event, (RequestFromServer) request));
      }
    };
  }

  private void handle(final MessageEvent event, final RequestFromServer request) {
    GenericResponse response;
    try {
      response = request.getResponseOnClient(this);
    } catch (Exception e) {
      logger.warn(String.format("Failed %s", request), e);
      // Any failure becomes an error reply under the same request id instead of leaving the
      // request unanswered.
      response = new GenericResponse(request.getRequestId(), e);
    }
    // Posts never get a reply, even when handling failed.
    if (!request.isAPost())
      event.getChannel().write(response);
  }
}
