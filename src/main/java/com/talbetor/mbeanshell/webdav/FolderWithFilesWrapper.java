/*
 * Base for folder wrappers that can also show one chosen child file as a form instead of a
 * listing. When the request names an element, the subclass's displayFile renders it; otherwise the
 * plain folder listing is used. Helpers find the named child file and build links back to this
 * folder that carry form state in query parameters.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.PostableResource;
import com.google.common.net.UrlEscapers;
import com.talbetor.mbeanshell.grammar.MBeanShellException;
import com.talbetor.mbeanshell.tree.*;
import com.sudothought.html.Page;

import java.util.Map;

public abstract class FolderWithFilesWrapper<F extends GenericFile<?>>
        extends FolderWrapper
        implements PostableResource {

    protected FolderWithFilesWrapper(final GenericNode folder, final ResourceType type) {
        super(folder, type);
    }

    protected abstract void displayFile(Page page)
            throws MBeanShellException;

    protected NodeWrapper printMiddle(final Page page) {
        // Without the element parameter the normal listing is shown.
        if (!page.getRequestParams().containsKey(FORM_ELEMENT))
            return super.printMiddle(page);
        try {
            displayFile(page);
        }
        catch (MBeanShellException e) {
            // An error still gets the standard header, followed by the escaped message.
            printHeader(page, null, false);
            page.text("Error: [%s]", escape(e.getMessage()));
        }
        // Returns this wrapper so that the caller's printBottom runs either way.
        return this;
    }

    protected F getFile(final String name)
            throws MBeanShellException {
        // Matches on the node name, not the wrapper name; the cast assumes every child is of type
        // F.
        return (F)getNode().getChildren().stream().filter(c -> c.getNodeName().equals(name)).findFirst()
                           .orElseThrow(() -> new MBeanShellException("No element " + name + " in " + getUrl()));
    }

    protected String getArgValue(final String value) {
        // Trims surrounding whitespace; null stays null.
        return value == null ? null : value.trim();
    }

    protected String getUrlForElement(final Map<String, String> params, final FormMode mode) {
        return getUrlForElement(params, null, mode, null, null);
    }

    protected String getUrlForElement(final Map<String, String> params, final String url, final FormMode mode,
                                      final String systemMsg, final String results, final String... args) {
        // With no url given, links to this folder, e.g. getUrl() plus
        // "?<element>=Count&<mode>=Edit".
        final StringBuilder buf = new StringBuilder(url == null ? getUrl() : url).append('?');
        append(buf, FORM_ELEMENT, params.get(FORM_ELEMENT));
        append(buf, FORM_MODE, mode.name());
        append(buf, SYSTEM_MSG, systemMsg);
        append(buf, RESULTS, results);
        // Arguments are named FORM_ARG plus their index, starting at 0.
        for (int i = 0; i < args.length; i++)
            append(buf, FORM_ARG + i, args[i]);
        // The mode is always appended, so the removed last character is always a trailing '&'.
        return buf.substring(0, buf.length() - 1);
    }

    private static void append(final StringBuilder buf, final String name, final String value) {
        // Null values are left out rather than sent as empty; the form escaper turns spaces into
        // '+'.
        if (value != null)
            buf.append(name).append('=').append(UrlEscapers.urlFormParameterEscaper().escape(value)).append('&');
    }
}
