/*
 * Maps each request path to a resource. The first segment picks the resource type and the second
 * the user group. A group other than the session's gets a placeholder resource. Otherwise a fresh
 * tree is built from a new RootFolder and walked segment by segment, and a resource that is
 * currently locked is reused for later requests on the same path.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.*;
import com.google.common.base.Splitter;
import com.google.common.collect.Maps;
import com.talbetor.bridge.client.UserSession;
import com.talbetor.mbeanshell.tree.folders.RootFolder;

import java.util.*;

public class WebDavRequestHandler
        implements ResourceFactory {

    // The tree is built per request; a locked wrapper is kept for the requests after.
    private final Map<String, NodeWrapper> wrappers = Maps.newConcurrentMap();

    public Resource getResource(final String host, final String path) {
        // For example, "/json/grp/srv/d:type=x" splits to [json, grp, srv, d:type=x].
        final List<String> names = Splitter.on('/').omitEmptyStrings().splitToList(path);
        // Any first segment other than "json" is served as WebDAV.
        final ResourceType type = names.get(0).equals("json") ? ResourceType.Json : ResourceType.WebDav;
        final String group = names.size() > 1 ? names.get(1) : "";
        final UserSession session = WebDavServer.getSingleton().getClientProxySession();
        if (!group.equals(session.getUserGroupName()))
            return new NoOpWrapper(group, type, names.get(names.size() - 1));
        // Keyed by the raw path string, so differently written paths are separate entries.
        final NodeWrapper locked = wrappers.get(path);
        if (locked != null && locked.getCurrentLock() != null)
            return locked;
        Resource res = new RootFolder(new WebDavUserContext(session.getOptions().getUser(),
                                                            session.getOptions().getPassword(), group)).asWrapper(type);
        // Skips the type and group segments; a segment under a file resource, or a missing child,
        // ends the walk with null.
        for (final String name : names.subList(2, names.size())) {
            res = res instanceof CollectionResource c ? c.child(name) : null;
            if (res == null)
                return null;
        }
        // Past 100 entries only unlocked wrappers are dropped, so locked ones can keep the map
        // above 100.
        if (wrappers.size() > 100)
            wrappers.values().removeIf(w -> w.getCurrentLock() == null);
        // Every resolved resource is stored, locked or not; the cast assumes it is a NodeWrapper.
        wrappers.put(path, (NodeWrapper)res);
        return res;
    }
}
