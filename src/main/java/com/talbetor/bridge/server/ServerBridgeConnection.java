/*
 * Runs the server end of the bridge as one shared instance: it owns an ABOBServer endpoint, hands
 * each incoming client request to a handler executor, writes back the computed response, and
 * passes connection, request, authentication and disconnect events to registered
 * ServerBridgeConnectionListener objects. In the other direction it sends server-originated
 * requests to connected clients, blocking for ordinary requests and queuing posts on a
 * single-thread executor. setPort must be called before startUp; run blocks until triggerShutdown
 * releases it, and shutDown stops accepting work, closes client channels, disconnects the admin
 * XMPP link and stops the endpoint. Traffic is counted and timed at three levels (connector, user
 * group, whole server), and connectors are shared in a concurrent map keyed by session name.
 */
package com.talbetor.bridge.server;

import com.bradmcevoy.http.http11.auth.Nonce;
import com.bradmcevoy.http.http11.auth.NonceProvider;
import com.bradmcevoy.http.http11.auth.SimpleMemoryNonceProvider;
import com.google.common.collect.Maps;
import com.talbetor.bridge.common.GenericBridgeConnection;
import com.talbetor.bridge.common.MessageScoreBoard;
import com.talbetor.bridge.common.RequestException;
import com.talbetor.bridge.msgs.client.AuthenticateRequest;
import com.talbetor.bridge.msgs.client.AuthenticateResponse;
import com.talbetor.bridge.msgs.common.ExceptionFromServer;
import com.talbetor.bridge.msgs.common.RequestFromClient;
import com.talbetor.bridge.msgs.common.RequestFromServer;
import com.talbetor.bridge.msgs.common.ResponseFromServer;
import com.talbetor.conf.TalbeTorConfig;
import com.talbetor.jmx.ClientContext;
import com.talbetor.jmx.GroupSessionContext;
import com.talbetor.jmx.MBeanServerNotConnectedException;
import com.talbetor.jmx.SessionListener;
import com.talbetor.mbeans.statistics.TrafficStatisticsData;
import com.talbetor.shellobjects.GenericSession;
import com.talbetor.shellobjects.ServerConnector;
import com.talbetor.shellobjects.ServerLinkAdmin;
import com.talbetor.shellobjects.ServerLinkConnector;
import com.talbetor.shellobjects.UserAdmin;
import com.talbetor.shellobjects.UserGroup;
import com.talbetor.shellobjects.UserGroupAdmin;
import com.talbetor.shellobjects.UserSessionAdmin;
import com.sudothought.abob.common.HandlerListener;
import com.sudothought.abob.common.ObjectBridgeException;
import com.sudothought.abob.msgs.GenericRequest;
import com.sudothought.abob.msgs.GenericResponse;
import com.sudothought.abob.server.ABOBServer;
import com.sudothought.doclets.Hidden;
import com.sudothought.dsji.DsjiConfig;
import com.sudothought.polydsl.grammar.StatementException;
import com.sudothought.polydsl.xmpp.XmppConnection;
import com.sudothought.util.Utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;

/**
 * The only instance is the static singleton, since the constructor is private; reach it with
 * getSingleton().
 */
public class ServerBridgeConnection
  extends GenericBridgeConnection<ServerBridgeConnectionListener> {

  private static final Logger                     logger                  = Logger.getLogger(ServerBridgeConnection.class);
  // //////////////////////////////////////////////////////////////////////////////
  // Singleton
  // //////////////////////////////////////////////////////////////////////////////
  private static final ServerBridgeConnection     singleton               = new ServerBridgeConnection();
  // //////////////////////////////////////////////////////////////////////////////
  // Instance data
  // //////////////////////////////////////////////////////////////////////////////
  private final Map<String, ServerConnector>      connectorContextMap     = Maps.newConcurrentMap();
  /**
   * Starts true and is set false only by shutDown; from then on each dispatched client request
   * closes its channel instead of being answered.
   */
  private final AtomicBoolean                     acceptConnections       = new AtomicBoolean(
                                                                            true);
  /**
   * Count of one, so the single countDown in triggerShutdown releases every thread blocked in
   * run().
   */
  private final CountDownLatch                    runLatch                = new CountDownLatch(
                                                                            1);
  private final UserAdmin                         userAdmin               = new UserAdmin();
  private final UserGroupAdmin                    userGroupAdmin          = new UserGroupAdmin();
  /**
   * Volatile so that the connection created inside the double-checked block in
   * createAdminXmppConnection is visible to threads that read it outside the lock.
   */
  private volatile XmppConnection                 adminXmppConnection     = null;
  /**
   * One thread, so posts handed to submit are written one at a time in the order they were queued.
   */
  private final ExecutorService                   postSubmitExecutor;
  /**
   * One nonce map for all servers; the same map instance is given to nonceProvider, so nonces it
   * issues can be read through getNonces().
   */
  private final Map<UUID, Nonce>                  nonces;
  private final NonceProvider                     nonceProvider;
  /**
   * Stays null until setPort; startUp refuses to start while it is null.
   */
  private ABOBServer                              abobServer              = null;

  // //////////////////////////////////////////////////////////////////////////
  // Constructors
  // //////////////////////////////////////////////////////////////////////////
  private ServerBridgeConnection() {
    // The configured pool size goes to the base class, which supplies the executor used by
    // getHandlerListenerExecutor() to run incoming requests.
    super(TalbeTorConfig.getServerHandlerThreadPoolSize());
    postSubmitExecutor = Utils.newSingleThreadExecutor(getClass(), "PostSubmit");
    // The default logging and counting listener is registered here, so it is called before any
    // listener added later through addListener.
    setupListeners();
    // Setup single nonce for all servers
    nonces = Maps.newConcurrentMap();
    // 60 * 30 = 1800, the thirty minutes given in seconds to the nonce provider.
    final int minutesValid = 30;
    // The nonces field must already be assigned here, because getNonces() reads it and the
    // provider keeps that map.
    nonceProvider = new SimpleMemoryNonceProvider(60 * minutesValid, getNonces());
  }

  /**
   * Runs the base shutdown first, then shutdownNow on the post executor, so posts still waiting in
   * its queue are not delivered.
   */
  @Override
  protected void shutdownExecutors() {
    super.shutdownExecutors();
    logger.info("Shutting down executors.");
    getPostSubmitExecutor().shutdownNow();

  }

  // //////////////////////////////////////////////////////////////////////////
  // Methods
  // //////////////////////////////////////////////////////////////////////////

  private Map<String, ServerConnector> getConnectorContextMap() {
    return connectorContextMap;
  }

  /**
   * Double-checked creation using the connector map as the lock: the second null check stops two
   * threads that both passed the first check from opening two admin connections.
   */
  public void createAdminXmppConnection() {
    if (getAdminXmppConnection() == null) {
      synchronized (getConnectorContextMap()) {
        if (getAdminXmppConnection() == null) {
          adminXmppConnection = XmppConnection.newConnection(DsjiConfig.getAdminXmppHost(),
                                                             DsjiConfig.getAdminXmppUsername(),
                                                             DsjiConfig.getAdminXmppPassword(),
                                                             DsjiConfig.getAdminXmppResource());
        }
      }
    }
  }

  public XmppConnection getAdminXmppConnection() {
    return adminXmppConnection;
  }

  public UserGroupAdmin getUserGroupAdmin() {return userGroupAdmin;}

  public UserAdmin getUserAdmin() {return userAdmin;}

  /**
   * Builds a new endpoint bound to a fresh HandlerListener over the current listener list; calling
   * it again replaces the endpoint reference, so it belongs before startUp.
   */
  public void setPort(int port) {
    abobServer = new ABOBServer(port, getHandlerListener(), TalbeTorConfig.getServerConnectTimeOutMillis());
  }

  public static ServerBridgeConnection getSingleton() {return singleton;}

  public ABOBServer getABOBEndPoint() {return abobServer;}

  // //////////////////////////////////////////////////////////////////////////

  public Map<UUID, Nonce> getNonces() { return nonces;}

  private AtomicBoolean getAcceptConnections() {return acceptConnections;}

  private ExecutorService getPostSubmitExecutor() {return postSubmitExecutor;}

  @Hidden
  public ServerConnector lookupConnector(final String sessionName) {
    return getConnectorContextMap().get(sessionName);
  }

  /**
   * Keyed by session name, so a second connector with the same name replaces the first; the
   * replaced connector, or null, is returned.
   */
  @Hidden
  public ServerConnector addConnector(ServerConnector connector) {
    return getConnectorContextMap().put(connector.getSessionName(), connector);
  }

  /**
   * Removes whatever is stored under this connector's session name, even if that entry is a
   * different connector instance.
   */
  @Hidden
  public ServerConnector removeConnector(ServerConnector connector) {
    return getConnectorContextMap().remove(connector.getSessionName());
  }

  // //////////////////////////////////////////////////////////////////////////
  // Service methods
  // //////////////////////////////////////////////////////////////////////////

  @Override
  protected void startUp() throws Exception {
    // Precondition: the endpoint exists only after setPort.
    if (getABOBEndPoint() == null)
      throw new StatementException("Need to first call setPort()");
    getABOBEndPoint().start();
  }

  public NonceProvider getNonceProvider() {return nonceProvider;}

  @Override
  protected void shutDown() throws Exception {
    // Cleared first so that requests already queued on the handler executor close their channels
    // instead of being processed while shutdown proceeds.
    getAcceptConnections().set(false);

    // Closes the client channel of every server link connector in every user group; connectors
    // without a client context are skipped.
    for (final UserGroup userGroup : getUserGroupAdmin().getNameMapValues()) {
      final ServerLinkAdmin admin = userGroup.getGroupSessionContext().getServerLinkAdmin();
      for (final ServerLinkConnector connector : admin.getNameMapValues()) {
        final ClientContext ctx = connector.getClientContext();
        if (ctx != null)
          ctx.getChannel().close();
      }
    }

    if (getAdminXmppConnection() != null)
      getAdminXmppConnection().disconnect();

    // The endpoint is stopped last, after client channels and the XMPP link are closed.
    getABOBEndPoint().stop();
  }

  // //////////////////////////////////////////////////////////////////////////
  // Run methods
  // //////////////////////////////////////////////////////////////////////////

  private CountDownLatch getRunLatch() { return runLatch;}

  /**
   * Releases the latch that run() waits on, which lets run() return.
   */
  @Override
  protected void triggerShutdown() {getRunLatch().countDown();}

  @Hidden
  public void run() {
    try {
      // Blocks the caller until triggerShutdown; an interrupt also ends the wait, with the stack
      // trace printed.
      getRunLatch().await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * The default listener only logs connection events, relays authentication success and disconnect
   * to the session listeners of the connector's group, and counts received messages.
   */
  private void setupListeners() {
    addListener(new ServerBridgeConnectionListener() {

      public void onConnectionOpened(ChannelHandlerContext ctx,
                                     ChannelStateEvent event) {
        logger.info("Connected to " + event.getChannel().getRemoteAddress());
      }

      public void onConnectionDisconnect(ChannelHandlerContext ctx,
                                         ChannelStateEvent event) {
        // A channel with no remote address is not logged.
        if (event.getChannel().getRemoteAddress() != null)
          logger.info("Disconnected from " + event.getChannel().getRemoteAddress());
      }

      public void onConnectionClosed(ChannelHandlerContext ctx,
                                     ChannelStateEvent event) {
        if (event.getChannel().getRemoteAddress() != null)
          logger.info("Closed connection to " + event.getChannel().getRemoteAddress());
      }

      @Override
      public void onAuthenticateSuccess(ServerConnector connector,
                                        MessageEvent event,
                                        AuthenticateRequest request,
                                        AuthenticateResponse response) {
        final GroupSessionContext sessionContext = connector.getGroupSessionContext();
        final UserSessionAdmin userSessionAdmin = sessionContext.getUserSessionAdmin();
        for (final SessionListener<GenericSession> listener : userSessionAdmin.getSessionListeners()) {
          listener.onAuthenticateSuccess(connector.getSession(), event);
        }
      }

      @Override
      public void onDisconnect(GenericSession session, MessageEvent event) {
        // The session is marked disconnected before its group's session listeners are told, so
        // they already see it as disconnected.
        session.setConnectStatus(false, null);
        logger.info(String.format("Disconnecting %s %s.",
                                  session.getClass().getSimpleName(),
                                  session.getMBeanNameDesc()));
        final GroupSessionContext sessionContext = session.getGroupSessionContext();
        final UserSessionAdmin userSessionAdmin = sessionContext.getUserSessionAdmin();
        for (SessionListener<GenericSession> listener : userSessionAdmin.getSessionListeners())
          listener.onDisconnect(session, event);
      }

      @Override
      public void onRequestReceived(final ServerConnector connector,
                                    ChannelHandlerContext ctx,
                                    MessageEvent event,
                                    final RequestFromClient request,
                                    final ResponseFromServer response) {
        // Each received message is counted three times, for the connector, its user group and the
        // whole server; a post bumps the three post counters only, any other request the three
        // request counters only.
        final MessageScoreBoard userScoreBoard = connector.getMessageScoreBoard();
        final MessageScoreBoard groupScoreBoard = connector.getUserGroup().getMessageScoreBoard();
        if (request.isAPost()) {
          userScoreBoard.getToServerPostCounter().incrementAndGet();
          groupScoreBoard.getToServerPostCounter().incrementAndGet();
          getMessageScoreBoard().getToServerPostCounter().incrementAndGet();
        } else {
          userScoreBoard.getToServerRequestCounter().incrementAndGet();
          groupScoreBoard.getToServerRequestCounter().incrementAndGet();
          getMessageScoreBoard().getToServerRequestCounter().incrementAndGet();
        }
      }

      @Override
      public void onFailedResponse(ChannelHandlerContext ctx,
                                   MessageEvent event,
                                   GenericRequest request) {
        // Called when a request was processed but had no connector; only a warning is logged.
        logger.warn(String.format("Failed response for %s.", request));
      }
    });
  }

  /**
   * The cast to T is unchecked, and for a post the result is always null because the post is only
   * queued.
   */
  @Hidden
  public <T extends GenericResponse> T submit(final ServerConnector connector,
                                              final RequestFromServer request)
    throws ObjectBridgeException {
    return (T) submit(connector.getSessionName(), connector, connector.getUserGroup(), request);
  }

  /**
   * Posts are queued on the post executor and null is returned at once; a delivery failure for a
   * post is only logged, never thrown. Other requests are written on the caller's thread, which
   * blocks for the response, and their errors reach the caller.
   */
  @Hidden
  public GenericResponse submit(final String mbeanServerName,
                                final ServerConnector connector,
                                final UserGroup userGroup,
                                final RequestFromServer request)
    throws ObjectBridgeException {

    if (request.isAPost()) {
      getPostSubmitExecutor().execute(new Runnable() {
        public void run() {
          try {
            writeRequestWithBlock(mbeanServerName, connector, userGroup, request);
          } catch (ObjectBridgeException e) {
            logger.error(String.format("Unable to deliver [%s] to MBeanServer [%s] [%s]",
                                       request, mbeanServerName, e.getBaseMessage()));
          }
        }
      });
      return null;
    } else {
      return writeRequestWithBlock(mbeanServerName, connector, userGroup, request);
    }
  }

  /**
   * Fails with an ObjectBridgeException wrapping MBeanServerNotConnectedException when the
   * connector is null or not connected; otherwise counts the outgoing message, stamps routing ids
   * on it, writes it on the client's channel and waits, then records traffic statistics.
   */
  private GenericResponse writeRequestWithBlock(final String mbeanServerName,
                                                final ServerConnector connector,
                                                final UserGroup userGroup,
                                                final RequestFromServer request)
    throws ObjectBridgeException {
    if (connector == null || !connector.isConnected()) {
      final String name = Utils.quote(mbeanServerName);
      final String error = String.format("MBeanServer %s is not connected.", name);
      throw new ObjectBridgeException(new MBeanServerNotConnectedException("MBeanServer " + name),
                                      error, error);
    } else {
      final ClientContext clientContext = connector.getClientContext();
      if (request.isAPost()) {
        // Outgoing counters are bumped before the write, so a message that fails to send is still
        // counted.
        connector.getMessageScoreBoard().getToClientPostCounter().incrementAndGet();
        connector.getUserGroup().getMessageScoreBoard().getToClientPostCounter().incrementAndGet();
        getMessageScoreBoard().getToClientPostCounter().incrementAndGet();
      } else {
        connector.getMessageScoreBoard().getToClientRequestCounter().incrementAndGet();
        connector.getUserGroup().getMessageScoreBoard().getToClientRequestCounter().incrementAndGet();
        getMessageScoreBoard().getToClientRequestCounter().incrementAndGet();
      }

      // These four ids tell the client which client, session, user group and connection the
      // request belongs to.
      request.setClientSideClientId(connector.getClientSideClientId());
      request.setSessionName(connector.getSessionName());
      request.setUserGroupId(userGroup.getUserGroupId());
      request.setConnectionSessionId(clientContext.getConnectionSessionId());

      // The channel-level overload inherited from the base class does the blocking write and wait.
      final GenericResponse response = writeRequestWithBlock(clientContext.getChannel(), request);

      // Post statistics are recorded from the request alone; request statistics also take the
      // response.
      if (request.isAPost()) {
        connector.getMessageScoreBoard().getPostStatistics().process(TrafficStatisticsData.Source.Server, request);
        userGroup.getMessageScoreBoard().getPostStatistics().process(TrafficStatisticsData.Source.Server, request);
        getMessageScoreBoard().getPostStatistics().process(TrafficStatisticsData.Source.Server, request);
      } else {
        connector.getMessageScoreBoard().getRequestStatistics().process(TrafficStatisticsData.Source.Server, request, response);
        userGroup.getMessageScoreBoard().getRequestStatistics().process(TrafficStatisticsData.Source.Server, request, response);
        getMessageScoreBoard().getRequestStatistics().process(TrafficStatisticsData.Source.Server, request, response);
      }

      return response;
    }
  }

  /**
   * Blocks until the server link connector named clientName in this user group reports connected.
   * The listener is added before the first isConnected check, so an authentication that completes
   * between the check and the wait still releases the latch. After a normal return the listener
   * stays registered and is returned; only on interrupt is it removed here before rethrowing.
   */
  @Hidden
  public ServerBridgeConnectionListener awaitForServerAuthentication(UserGroup userGroup,
                                                                     String clientName)
    throws InterruptedException, StatementException {
    final ServerLinkConnector connectorContext = userGroup.getGroupSessionContext()
                                                          .getServerLinkAdmin()
                                                          .getFromNameMap(clientName);
    final CountDownLatch clientWaitLatch = new CountDownLatch(1);

    final ServerBridgeConnectionListener listener = new ServerBridgeConnectionListener() {
      @Override
      public void onAuthenticateSuccess(ServerConnector connector,
                                        MessageEvent event,
                                        AuthenticateRequest request,
                                        AuthenticateResponse response) {
        // Any authentication success triggers this check, but only one that leaves this connector
        // connected releases the wait.
        if (connectorContext.isConnected())
          clientWaitLatch.countDown();
      }
    };

    addListener(listener);
    if (connectorContext.isConnected())
      clientWaitLatch.countDown();
    try {
      clientWaitLatch.await();
    } catch (InterruptedException e) {
      getListeners().remove(listener);
      throw e;
    }

    return listener;
  }

  /**
   * Adapts endpoint callbacks: each valid client request is moved off the endpoint's thread onto
   * the handler executor, where the response is computed, written and announced to listeners.
   */
  private HandlerListener<ServerBridgeConnectionListener> getHandlerListener() {
    return new HandlerListener<ServerBridgeConnectionListener>(getListeners()) {
      // /////////////////////////////////////////////////////////////////////////
      // ABOBEndpointListener methods
      // /////////////////////////////////////////////////////////////////////////
      public void onRequestReceived(final ChannelHandlerContext ctx,
                                    final MessageEvent event,
                                    final GenericRequest request) {
        // A request of any other type is logged and dropped with no response.
        if (!(request instanceof RequestFromClient)) {
          logger.error("Request not RequestFromClient "
                       + request.getClass().getSimpleName());
        } else {
          final RequestFromClient rfc = (RequestFromClient) request;
          // The read time is stamped before queuing, so time spent waiting in the executor comes
          // after it.
          rfc.getRequestTimingValues().markRequestReadTime();
          getHandlerListenerExecutor().submit(getRunnable(ctx, event, rfc));
        }
      }

      private Runnable getRunnable(final ChannelHandlerContext ctx,
                                   final MessageEvent event,
                                   final RequestFromClient request) {
        return new Runnable() {
          public void run() {
            // Tracks whether the normal path got past writing, so the catch block never sends a
            // second reply.
            boolean written = false;
            try {
              // After shutDown starts, queued requests close their channel and get no reply.
              if (!getAcceptConnections().get()) {
                event.getChannel().close();
                return;
              }

              // A RequestException is already turned into a failure response here; any other
              // exception goes to the catch below.
              final ResponseFromServer response = getResponseOnServer(request, event);

              // Posts get no response message back
              if (!request.isAPost())
                getABOBEndPoint().writeResponse(event, request, response);
              // Also set for posts, which send nothing, so a later listener failure never sends
              // them a failure reply.
              written = true;

              final ServerConnector connector = request.getConnector();
              // With no connector, listeners get onFailedResponse instead of onRequestReceived.
              if (connector == null) {
                for (ServerBridgeConnectionListener listener : getEndPointListeners())
                  listener.onFailedResponse(ctx, event, request);
              } else {
                for (ServerBridgeConnectionListener listener : getEndPointListeners())
                  listener.onRequestReceived(connector, ctx, event, request, response);

                // Only a successful AuthenticateResponse to an AuthenticateRequest from a
                // GenericSession connector triggers the extra steps.
                if (response != null
                    && (connector instanceof GenericSession)
                    && request instanceof AuthenticateRequest
                    && response instanceof AuthenticateResponse) {
                  final AuthenticateResponse authResponse = (AuthenticateResponse) response;
                  final GenericSession session = (GenericSession) connector;
                  if (authResponse.isSuccess()) {
                    // The close-future listener is added before the success callbacks run, so
                    // onDisconnect is sent once for this session whenever its channel later
                    // closes.
                    ctx.getChannel().getCloseFuture().addListener(new ChannelFutureListener() {
                      @Override
                      public void operationComplete(ChannelFuture future) {
                        for (final ServerBridgeConnectionListener listener : getEndPointListeners())
                          listener.onDisconnect(session, event);
                      }
                    });
                    for (ServerBridgeConnectionListener listener : getEndPointListeners()) {
                      listener.onAuthenticateSuccess(session, event,
                                                     (AuthenticateRequest) request, authResponse);
                    }
                  }
                }
              }
            } catch (Throwable e) {
              // Any failure, including one in a listener, is logged. Unanswered non-posts then get a
              // failure response, since a post has no reply to carry one.
              logger.error(e);
              e.printStackTrace();
              // A failure reply goes only to a non-post whose normal reply was not written.
              if (!request.isAPost() && !written) {
                final ResponseFromServer response = getFailureResponse(request, e);
                getABOBEndPoint().writeResponse(event, request, response);
              }
            }
          }

          // An authentication request gets a failed-authentication reply carrying the exception
          // message; any other request gets an ExceptionFromServer holding the request id,
          // connection session id, client id and the exception.
          private ResponseFromServer getFailureResponse(final RequestFromClient request,
                                                        final Throwable e) {
            if (request instanceof AuthenticateRequest) {
              final AuthenticateRequest authRequest = (AuthenticateRequest) request;
              return authRequest.getFailedAuthentication(authRequest.getClientSideClientId(),
                                                         request.getSessionName(),
                                                         e.getMessage());
            } else {
              logger.error(e);
              return new ExceptionFromServer(request.getRequestId(),
                                             request.getConnectionSessionId(),
                                             request.getClientSideClientId(), e);
            }
          }

          // Looks up the connector and checks the connection session id before computing the
          // reply, so a request from a mismatched connection is not processed; either check
          // failing with a RequestException yields a failure reply wrapped as an
          // ObjectBridgeException.
          private ResponseFromServer getResponseOnServer(final RequestFromClient request,
                                                         final MessageEvent event) {
            try {
              final ServerConnector connector = request.lookupConnector();
              request.verifyMatchingConnectionSessionId();
              return request.internalGetResponseOnServer(connector, event);
            } catch (RequestException e) {
              logger.info(e.getMessage());
              return getFailureResponse(request, new ObjectBridgeException(e.getMessage()));
            }
          }
        };
      }
    };
  }
}
