package com.talbetor.bridge.msgs.usershell;

import com.talbetor.bridge.common.RequestException;
import com.talbetor.bridge.msgs.common.RequestFromClient;
import com.talbetor.bridge.msgs.common.ResponseFromServer;
import com.talbetor.bridge.msgs.server.MBeanServerRequest;
import com.talbetor.bridge.msgs.server.MBeanServerResponse;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.talbetor.mbeanshell.grammar.MBeanShellEvaluator;
import com.talbetor.mbeanshell.grammar.MBeanShellException;
import com.talbetor.shellobjects.ServerConnector;
import com.talbetor.shellobjects.ServerLinkAdmin;
import com.talbetor.shellobjects.ServerLinkConnector;
import com.talbetor.shellobjects.UserGroup;

import java.lang.reflect.Proxy;
import java.util.stream.Collectors;

import javax.management.MBeanServerConnection;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.MessageEvent;

/**
 * An MBeanShell statement, evaluated on the server against the server links of the session's group.
 */
public class WebDavStatementRequest
  extends RequestFromClient {

  private static final Logger logger = Logger.getLogger(WebDavStatementRequest.class);

  private final String username;
  private final String statement;

  public WebDavStatementRequest(final String username, final String statement) {
    this.username = username;
    this.statement = statement;
  }

  @Override
  public ResponseFromServer internalGetResponseOnServer(final ServerConnector connector, final MessageEvent event)
    throws RequestException {
    logger.info(String.format("%s: %s", username, statement));
    final UserGroup userGroup = connector.getUserGroup();
    final ServerLinkAdmin admin = userGroup.getGroupSessionContext().getServerLinkAdmin();
    final MBeanShellEvaluator evaluator =
      new MBeanShellEvaluator(() -> admin.getNameMapValues().stream()
                                         .filter(ServerConnector::isConnected)
                                         .map(ServerConnector::getSessionName)
                                         .sorted()
                                         .collect(Collectors.toList()),
                              name -> newConnection(admin.getFromNameMap(name), userGroup));
    try {
      return new WebDavStatementResponse(getRequestId(), getConnectionSessionId(), getClientSideClientId(),
                                         evaluator.evaluate(statement));
    } catch (MBeanShellException e) {
      throw new RequestException(e.getMessage());
    }
  }

  /** Each call on the connection goes to the link through ServerBridgeConnection.submit(). */
  private static MBeanServerConnection newConnection(final ServerLinkConnector link, final UserGroup userGroup) {
    return (MBeanServerConnection) Proxy.newProxyInstance(
      MBeanServerConnection.class.getClassLoader(),
      new Class<?>[] {MBeanServerConnection.class},
      (proxy, method, args) -> {
        final MBeanServerRequest request = new MBeanServerRequest(method.getName(), method.getParameterTypes(), args);
        final MBeanServerResponse response = (MBeanServerResponse) ServerBridgeConnection.getSingleton()
                                                                                          .submit(link.getSessionName(), link,
                                                                                                  userGroup, request);
        return response.getValue();
      });
  }
}
