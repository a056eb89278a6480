/*
 * Renders a tree node as a read-only collection, either as an HTML listing or as JSON. Child
 * wrappers are created from the node's children with the same resource type, so a JSON tree stays
 * JSON all the way down. The whole response is built in a Page and written once as UTF-8.
 * Subclasses override printMiddle, and whichever wrapper it returns prints the page bottom.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.*;
import com.google.common.html.HtmlEscapers;
import com.talbetor.mbeanshell.tree.GenericNode;
import com.sudothought.html.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class FolderWrapper
        extends NodeWrapper
        implements ReadOnlyFolderResource {

    public FolderWrapper(final GenericNode node, final ResourceType type) {
        super(node, type);
    }

    public NodeWrapper child(final String childName) {
        // Wraps every child to find one by wrapper name; returning null makes WebDavRequestHandler
        // report the path as not found.
        return getChildren().stream().filter(c -> c.getName().equals(childName)).findFirst().orElse(null);
    }

    public List<NodeWrapper> getChildren() {
        return getNode().getChildren().stream().map(n -> n.asWrapper(getResourceType())).toList();
    }

    public Long getMaxAgeSeconds(final Auth auth) {
        // A one-second max age makes clients fetch again almost at once.
        return 1L;
    }

    public String getContentType(final String accepts) {
        return isJsonResource() ? "application/json; charset=utf-8" : "text/html; charset=utf-8";
    }

    public Long getContentLength() {
        return null;
    }

    public void sendContent(final OutputStream out, final Range range, final Map<String, String> params,
                            final String contentType)
            throws IOException {
        final Page page = new Page(params);
        // For JSON the range and content type are ignored and only the node's JSON text is
        // written.
        if (isJsonResource())
            page.text(getNode().asJsonValue(params));
        else
            printMiddle(page).printBottom(page);
        out.write(page.toString().getBytes(StandardCharsets.UTF_8));
    }

    protected NodeWrapper printMiddle(final Page page) {
        printHeader(page, null, false);
        // An optional status message is escaped and shown above the listing.
        final String msg = page.getRequestParams().get(SYSTEM_MSG);
        if (msg != null)
            page.text(escape(msg)).br(2);
        page.beginList(false);
        final GenericNode parent = getNode().getParent();
        // Only the root has no parent, so every other folder starts its listing with a parent
        // link.
        if (parent != null)
            page.listItem(getParentHRef(parent, parent.asWrapper(getResourceType()).getUrl()));
        for (final NodeWrapper child : getChildren())
            page.listItem(child.getHref(escape(child.getNode().getNodeName())));
        page.endList(false);
        return this;
    }

    protected void printHeader(final Page page, final String statement, final boolean showStatement) {
        printTop(page);
        page.text("<h2>%s</h2>", escape(getUrl()));
        if (showStatement)
            page.text("<p>%s</p>", escape(statement));
    }

    protected String getParentHRef(final GenericNode node, final String url) {
        // PARENT_FOLDER is a format string that receives the parent node's name.
        return HTML.href(url, escape(String.format(PARENT_FOLDER, node.getNodeName())));
    }

    protected static String escape(final String text) {
        return HtmlEscapers.htmlEscaper().escape(text);
    }
}
