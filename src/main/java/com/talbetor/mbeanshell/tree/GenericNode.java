/*
 * Base for the nodes of a tree rebuilt for each request, where every node links only to its
 * parent. Uids and the remote statements a node evaluates are built by walking up that parent
 * chain. Children are loaded lazily once and then cached. eval sends a statement to the remote
 * session under the user name held by the root's context, and the JSON helpers turn the results
 * into JSON text.
 */
package com.talbetor.mbeanshell.tree;

import com.google.gson.*;
import com.talbetor.bridge.client.UserSession;
import com.talbetor.mbeanshell.webdav.*;
import com.sudothought.abob.common.ObjectBridgeException;

import java.util.*;

public abstract class GenericNode {

    /**
     * HTML escaping is off so that characters such as < and > stay literal in the JSON output.
     */
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final GenericNode parent;
    private final String nodeName;
    /**
     * Only the root holds a context (RootFolder sets it); every other node reaches it through
     * getUserContext, which walks up to the root.
     */
    protected WebDavUserContext userContext;
    /**
     * Stays null until the first getChildren call, then holds that result for the node's lifetime.
     */
    private List<? extends GenericNode> children;
    private String jsonErrorMsg;
    private String jsonReturnValue;

    protected GenericNode(final GenericNode parent, final String nodeName) {
        this.parent = parent;
        this.nodeName = nodeName;
    }

    public GenericNode getParent() {
        return parent;
    }

    public String getNodeName() {
        return nodeName;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Returns the current time on every call, because no creation time is stored.
     */
    public Date getWebDavCreated() {
        return new Date();
    }

    public String getUid() {
        // For example, root "grp" → child "srv" → child "x" gives "grp/srv/x".
        return isRoot() ? nodeName : parent.getUid() + "/" + nodeName;
    }

    public int getFolderOrder() {
        // Uses the parent's cached child list, so calling this loads the parent's children; the
        // root is always 0.
        return isRoot() ? 0 : parent.getChildren().indexOf(this);
    }

    public <T extends GenericNode> T getNode(final Class<T> clazz) {
        // Returns the nearest node of the given class, this node first, or null once the root has
        // been passed.
        return clazz.isInstance(this) ? clazz.cast(this) : isRoot() ? null : parent.getNode(clazz);
    }

    public WebDavUserContext getUserContext() {
        return isRoot() ? userContext : parent.getUserContext();
    }

    public NodeWrapper asWrapper(final ResourceType type) {
        return new FolderWrapper(this, type);
    }

    public String getStatement(final Map<String, String> params, final GenericFile<?> file) {
        // A node that starts a statement overrides this; any other node hands the request up until
        // such a node answers.
        return parent.getStatement(params, file);
    }

    public List<? extends GenericNode> getChildren() {
        if (children == null)
            children = loadChildren();
        return children;
    }

    protected List<? extends GenericNode> loadChildren() {
        return List.of();
    }

    protected Object eval(final String statement) {
        // The statement runs remotely under the root context's user name; an ObjectBridgeException
        // becomes an unchecked IllegalStateException that carries its base message.
        try {
            return UserSession.getSingleton().getUserSessionClient()
                              .remoteWebDavStatement(getUserContext().getUserName(), statement).getResultValue();
        }
        catch (ObjectBridgeException e) {
            throw new IllegalStateException(e.getBaseMessage(), e);
        }
    }

    public String getJsonErrorMsg() {
        return jsonErrorMsg;
    }

    public void setJsonErrorMsg(final String jsonErrorMsg) {
        this.jsonErrorMsg = jsonErrorMsg;
    }

    public void setJsonReturnValue(final String jsonReturnValue) {
        // Stored already encoded, so asJsonValue returns it as is; Gson encodes null as the text
        // "null", which still counts as a set value.
        this.jsonReturnValue = toJson(jsonReturnValue);
    }

    public String asJsonValue(final Map<String, String> params) {
        return jsonReturnValue != null ? jsonReturnValue
                : toJson(getChildren().stream().map(n -> n.asWrapper(ResourceType.Json).getName()).toList());
    }

    protected static String toJson(final Object value) {
        try {
            return gson.toJson(value);
        }
        catch (RuntimeException e) {
            // If Gson cannot serialize the value, its toString is encoded as a JSON string
            // instead.
            return gson.toJson(String.valueOf(value));
        }
    }

    protected static String quote(final String text) {
        // Backslashes are doubled before quotes are escaped, so the added backslashes are not
        // doubled: a"b\c becomes "a\"b\\c".
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
