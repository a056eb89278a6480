/*
 * Common base for the attribute and operation files of an MBean; it adds nothing to GenericFile.
 */
package com.talbetor.mbeanshell.tree.files;

import com.talbetor.mbeanshell.tree.*;

public abstract class DetailFile<T>
        extends GenericFile<T> {

    protected DetailFile(final GenericNode parent, final String name, final T info) {
        super(parent, name, info);
    }
}
