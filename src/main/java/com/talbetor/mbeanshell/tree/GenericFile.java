/*
 * Base for the leaf nodes of the tree, each holding one typed info object and rendering as plain
 * text. Subclasses supply getWebDavValue. By default the JSON form is that text encoded as a JSON
 * string, and the wrapper is read-only. The content length is null, so no size is declared in
 * advance.
 */
package com.talbetor.mbeanshell.tree;

import com.talbetor.mbeanshell.webdav.*;

import java.util.Map;

public abstract class GenericFile<T>
        extends GenericNode {

    private final T info;

    protected GenericFile(final GenericNode parent, final String name, final T info) {
        super(parent, name);
        this.info = info;
    }

    public T getInfo() {
        return info;
    }

    public String getFileNameSuffix() {
        return NodeWrapper.TXT_SUFFIX;
    }

    public Long getContentLength() {
        return null;
    }

    /**
     * The accepts header is ignored; files are always UTF-8 plain text.
     */
    public String getContentType(final String accepts) {
        return "text/plain; charset=utf-8";
    }

    public abstract String getWebDavValue(boolean writable);

    public String asJsonValue(final Map<String, String> params) {
        return toJson(getWebDavValue(false));
    }

    public NodeWrapper asWrapper(final ResourceType type) {
        return new ReadOnlyFileWrapper(this, type);
    }
}
