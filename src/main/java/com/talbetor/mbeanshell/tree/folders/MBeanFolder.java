/*
 * Folder for one MBean, named by its object name string. Its MBeanInfo is fetched from the server
 * once and cached, and the attribute and operation folders read it from here. Statements for its
 * contents start from the server node's expression plus a call that selects this MBean.
 */
package com.talbetor.mbeanshell.tree.folders;

import com.talbetor.mbeanshell.tree.*;
import com.talbetor.mbeanshell.webdav.*;

import java.util.*;

import javax.management.MBeanInfo;

public class MBeanFolder
        extends GenericNode {

    /**
     * Null until the first getMBeanInfo call, then held for this node's lifetime.
     */
    private MBeanInfo mbeanInfo;

    public MBeanFolder(final GenericNode parent, final String objectName) {
        super(parent, objectName);
    }

    public String getStatement(final Map<String, String> params, final GenericFile<?> file) {
        // Gives, for example, server("s").mbean("d:type=x"), with the name quoted.
        return getParent().getStatement(params, null) + ".mbean(" + quote(getNodeName()) + ")";
    }

    private String onServer(final String method) {
        // Gives server-level calls such as server("s").getMBeanInfo("d:type=x");
        return getParent().getStatement(null, null) + "." + method + "(" + quote(getNodeName()) + ");";
    }

    public MBeanInfo getMBeanInfo() {
        if (mbeanInfo == null)
            mbeanInfo = (MBeanInfo)eval(onServer("getMBeanInfo"));
        return mbeanInfo;
    }

    // The MBean's own file; deleting it unregisters the MBean.
    protected List<GenericNode> loadChildren() {
        return List.of(new GenericFile<>(this, "mbean", getMBeanInfo()) {
            public String getStatement(final Map<String, String> params, final GenericFile<?> file) {
                // Ignores its arguments, so any statement asked for on this file is the unregister
                // call, never a read.
                return onServer("unregisterMBean");
            }

            public String getWebDavValue(final boolean writable) {
                // Text is the MBean class name and its description, one per line.
                return getInfo().getClassName() + "\n" + getInfo().getDescription() + "\n";
            }

            public NodeWrapper asWrapper(final ResourceType type) {
                return new DeletableFileWrapper(this, type);
            }
        }, new AttributesFolder(this), new OperationsFolder(this));
    }
}
