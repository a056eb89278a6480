/*
 * Folder holding one OperationFile per operation of the enclosing MBean, built from the cached
 * MBeanInfo. It uses the inherited statement lookup, so statements come from the MBeanFolder.
 */
package com.talbetor.mbeanshell.tree.folders;

import com.talbetor.mbeanshell.tree.GenericNode;
import com.talbetor.mbeanshell.tree.files.OperationFile;
import com.talbetor.mbeanshell.webdav.*;
import com.sudothought.util.Utils;

import java.util.*;
import java.util.stream.Collectors;

import javax.management.MBeanOperationInfo;

public class OperationsFolder
        extends GenericNode {

    public OperationsFolder(final MBeanFolder parent) {
        super(parent, "operations");
    }

    public NodeWrapper asWrapper(final ResourceType type) {
        return new OperationsFolderWrapper(this, type);
    }

    // An overloaded operation is named with its signature, e.g. "op(int,String)".
    protected List<OperationFile> loadChildren() {
        final MBeanOperationInfo[] ops = getNode(MBeanFolder.class).getMBeanInfo().getOperations();
        return Arrays.stream(ops).map(op -> {
            // Counts all operations that share this name, comparing every operation with every
            // other; a count of 1 means the name is unique.
            final boolean overloaded = Arrays.stream(ops).filter(o -> o.getName().equals(op.getName())).count() > 1;
            // An overloaded operation with no parameters still gets "()", because joining with a
            // prefix and suffix emits them even for an empty stream.
            return new OperationFile(this, op.getName() + (!overloaded ? "" : Arrays.stream(op.getSignature())
                    .map(p -> Utils.getClassDesc(p.getType())).collect(Collectors.joining(",", "(", ")"))), op);
        }).toList();
    }
}
