/*
 * Root of the per-user tree, holding the user context that every descendant reads. Its children
 * are the servers listed by a remote call. Each server node starts every statement below it, and
 * its children are the MBean folders for the server's registered names.
 */
package com.talbetor.mbeanshell.tree.folders;

import com.talbetor.mbeanshell.tree.*;
import com.talbetor.mbeanshell.webdav.WebDavUserContext;

import java.util.*;

import javax.management.ObjectName;

public class RootFolder
        extends GenericNode {

    public RootFolder(final WebDavUserContext userContext) {
        // The node name is the user group name, so every uid starts with it.
        super(null, userContext.getUserGroupName());
        this.userContext = userContext;
    }

    protected List<GenericNode> loadChildren() {
        // Expects "servers();" to return a String[]; each name becomes a node that all of its
        // descendants' statements start from.
        return Arrays.stream((String[])eval("servers();")).map(name -> (GenericNode)new GenericNode(this, name) {
            public String getStatement(final Map<String, String> params, final GenericFile<?> file) {
                return "server(" + quote(name) + ")";
            }

            protected List<MBeanFolder> loadChildren() {
                // queryNames(null, null) lists every registered name; the names are sorted by
                // ObjectName's natural order.
                return ((Set<ObjectName>)eval(getStatement(null, null) + ".queryNames(null, null);")).stream()
                        .sorted().map(n -> new MBeanFolder(this, n.toString())).toList();
            }
        }).toList();
    }
}
