/*
 * Evaluates one shell statement on the server for a client. The evaluator sees the connected
 * server links of the sender's group by name. Each MBean server method it calls on a link goes
 * through a dynamic proxy, which forwards the call to that link's client as an MBeanServerRequest
 * and returns the reply value.
 */
package com.talbetor.bridge.msgs.usershell;

import com.talbetor.bridge.common.RequestException;
import com.talbetor.bridge.msgs.common.*;
import com.talbetor.bridge.msgs.server.*;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.talbetor.mbeanshell.grammar.*;
import com.talbetor.shellobjects.*;

import java.lang.reflect.Proxy;

import javax.management.MBeanServerConnection;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.MessageEvent;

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
    final MBeanShellEvaluator evaluator = new MBeanShellEvaluator(
      () -> admin.getNameMapValues().stream().filter(ServerConnector::isConnected).map(ServerConnector::getSessionName).sorted().toList(),
      name -> newConnection(admin.getFromNameMap(name), userGroup));
    try {
      return new WebDavStatementResponse(getRequestId(), getConnectionSessionId(), getClientSideClientId(),
                                         evaluator.evaluate(statement));
    } catch (MBeanShellException e) {
      // Parse and evaluation errors reach the client as a plain message, without the cause.
      throw new RequestException(e.getMessage());
    }
  }

  private static MBeanServerConnection newConnection(final ServerLinkConnector link, final UserGroup userGroup) {
    return (MBeanServerConnection) Proxy.newProxyInstance(
      MBeanServerConnection.class.getClassLoader(),
      new Class<?>[] {MBeanServerConnection.class},
      (proxy, method, args) -> {
        // The method name and parameter types travel as data, so the client can find the same
        // method by reflection on its side.
        final MBeanServerRequest request = new MBeanServerRequest(method.getName(), method.getParameterTypes(), args);
        final MBeanServerResponse response = (MBeanServerResponse) ServerBridgeConnection.getSingleton()
          .submit(link.getSessionName(), link, userGroup, request);
        // The cast expects the link's reply to be an MBeanServerResponse.
        return response.getValue();
      });
  }
}
