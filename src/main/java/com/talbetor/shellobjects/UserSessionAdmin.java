/*
 * Keeps one user group's sessions by name and tells them when server links come and go. The
 * listener registered in the constructor turns a session's successful authentication or
 * disconnection into a ServerLinkStatusPost carrying true or false. It does this only when that
 * session is a ServerLinkConnector. The post then goes to every connected session in this admin's
 * map through the server bridge singleton.
 */
package com.talbetor.shellobjects;

import com.google.common.collect.Lists;
import com.talbetor.bridge.msgs.server.ServerLinkStatusPost;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.talbetor.jmx.SessionListener;
import com.sudothought.abob.common.ObjectBridgeException;

import java.util.List;

import org.apache.log4j.Logger;
import org.jboss.netty.channel.MessageEvent;

public class UserSessionAdmin
  extends NameMapAdmin<GenericSession> {

  private static final Logger logger = Logger.getLogger(UserSessionAdmin.class);

  private final UserGroup userGroup;
  /**
   * Copy-on-write: each iteration works on a snapshot, so a listener can be added while events are
   * being delivered without a ConcurrentModificationException.
   */
  private final List<SessionListener<GenericSession>> sessionListeners = Lists.newCopyOnWriteArrayList();

  public UserSessionAdmin(final UserGroup userGroup) {
    this.userGroup = userGroup;
    getSessionListeners().add(new SessionListener<GenericSession>() {
      @Override
      public void onAuthenticateSuccess(final GenericSession session, final MessageEvent event) {
        postServerLinkStatus(session, true);
      }

      @Override
      public void onDisconnect(final GenericSession session, final MessageEvent event) {
        postServerLinkStatus(session, false);
      }
    });
  }

  @Override
  protected GenericSession newNameMapValue(final String name) {return new GenericSession(name, userGroup);}

  public List<SessionListener<GenericSession>> getSessionListeners() {return sessionListeners;}

  private void postServerLinkStatus(final GenericSession session, final boolean connected) {
    // Only links are announced, so user sessions that connect or leave cause no posts.
    if (!(session instanceof ServerLinkConnector))
      return;
    // Sessions that are not connected are skipped. A failed submit to one session is only logged,
    // so the remaining sessions still get the post.
    for (final GenericSession userSession : getNameMapValues()) {
      if (userSession.isConnected()) {
        try {
          ServerBridgeConnection.getSingleton().submit(userSession,
                                                       new ServerLinkStatusPost(session.getSessionName(), connected));
        } catch (ObjectBridgeException e) {
          logger.warn(e.getBaseMessage());
        }
      }
    }
  }
}
