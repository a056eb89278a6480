/*
 * Folder holding one AttributeFile per attribute of the enclosing MBean. It finishes each
 * attribute's statement by adding the getter call to the MBean expression that its parent
 * provides.
 */
package com.talbetor.mbeanshell.tree.folders;

import com.talbetor.mbeanshell.tree.*;
import com.talbetor.mbeanshell.tree.files.AttributeFile;
import com.talbetor.mbeanshell.webdav.*;

import java.util.*;

public class AttributesFolder
        extends GenericNode {

    public AttributesFolder(final MBeanFolder parent) {
        super(parent, "attributes");
    }

    public String getStatement(final Map<String, String> params, final GenericFile<?> file) {
        // Passing null makes the parent return only the bare MBean expression.
        final String mbean = super.getStatement(params, null);
        // For example, server("s").mbean("d:type=x") plus ".getCount();"; any file passed here is
        // cast to AttributeFile.
        return file == null ? mbean : mbean + "." + ((AttributeFile)file).getGetter() + ";";
    }

    public NodeWrapper asWrapper(final ResourceType type) {
        return new AttributesFolderWrapper(this, type);
    }

    protected List<AttributeFile> loadChildren() {
        // Children follow the order of the attributes in the MBeanInfo.
        return Arrays.stream(getNode(MBeanFolder.class).getMBeanInfo().getAttributes())
                     .map(info -> new AttributeFile(this, info)).toList();
    }
}
