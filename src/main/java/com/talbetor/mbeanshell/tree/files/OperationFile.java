/*
 * Represents one MBean operation as a read-only description file. It does no remote call of its
 * own: its text is built from the operation info, and the interface name comes from the enclosing
 * MBeanFolder's cached MBeanInfo.
 */
package com.talbetor.mbeanshell.tree.files;

import com.talbetor.mbeanshell.tree.GenericNode;
import com.talbetor.mbeanshell.tree.folders.MBeanFolder;
import com.sudothought.util.Utils;

import javax.management.*;

public class OperationFile
        extends DetailFile<MBeanOperationInfo> {

    public OperationFile(final GenericNode parent, final String name, final MBeanOperationInfo info) {
        super(parent, name, info);
    }

    public String getReturnType() {
        return Utils.getClassDesc(getInfo().getReturnType());
    }

    public MBeanParameterInfo[] getOperationParams() {
        return getInfo().getSignature();
    }

    public String getInterfaceName() {
        // Reads the descriptor field from the nearest enclosing MBeanFolder; if the descriptor has
        // no such field, the result is null.
        return (String)getNode(MBeanFolder.class).getMBeanInfo().getDescriptor().getFieldValue("interfaceClassName");
    }

    public String getWebDavValue(final boolean writable) {
        // The node name may already carry a signature that OperationsFolder added, so it can
        // appear twice in the text.
        return getReturnType() + " " + getNodeName() + "\n" + getInfo().getDescription() + "\n";
    }
}
