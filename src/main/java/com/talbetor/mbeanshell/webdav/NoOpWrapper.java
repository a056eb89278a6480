/*
 * Placeholder resource with no backing node that refuses every action. It never authorises or
 * authenticates, refuses deletion, has no children and writes no content. It returns null for the
 * child lookup, the children list and form posts. Its realm comes from the group name it is given,
 * and its name is the one passed in.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.Auth;
import com.bradmcevoy.http.FileItem;
import com.bradmcevoy.http.PostableResource;
import com.bradmcevoy.http.Range;
import com.bradmcevoy.http.Request;
import com.bradmcevoy.http.Response;
import com.bradmcevoy.http.exceptions.BadRequestException;
import com.bradmcevoy.http.exceptions.ConflictException;
import com.bradmcevoy.http.exceptions.NotAuthorizedException;
import com.bradmcevoy.http.http11.auth.DigestResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class NoOpWrapper
        extends NodeWrapper
        implements ReadOnlyFolderResource,
                   PostableResource {

    private final String groupName;
    private final String name;

    // ------------------------------------------------------------------------

    public NoOpWrapper(final String groupName,
                       final ResourceType type,
                       final String name) {
        // Passes null as the node, so nothing here reaches a backing node.
        super(null, type);
        this.groupName = groupName;
        this.name = name;
    }

    public boolean authorise(final Request request,
                             final Request.Method method,
                             final Auth auth) {
        // Always false, so every request method is refused for this resource.
        return false;
    }

    public Object authenticate(final String user, final String password) {
        return null;
    }

    public Object authenticate(final DigestResponse digestResponse) {
        return null;
    }

    public String getName() {
        return this.name;
    }

    private String getGroupName() {
        return this.groupName;
    }

    public String getRealm() {
        return getRealm(this.getGroupName());
    }

    public void delete()
            throws NotAuthorizedException, ConflictException, BadRequestException {
        // Deletion is always refused as not authorised.
        throw new NotAuthorizedException(this);
    }

    public NodeWrapper child(final String childName) {
        return null;
    }

    /**
     * Returns null, not an empty list.
     */
    public List<? extends NodeWrapper> getChildren() {
        return null;
    }

    /**
     * Clients may cache it for one second.
     */
    public Long getMaxAgeSeconds(final Auth auth) {
        return 1L;
    }

    public String getContentType(final String accepts) {
        return Response.ContentType.HTTP.toString();
    }

    public Long getContentLength() {
        return null;
    }

    /**
     * Writes nothing, whatever range or parameters are given.
     */
    public void sendContent(final OutputStream out,
                            final Range range,
                            final Map<String, String> requestParams,
                            final String contentType)
            throws IOException, NotAuthorizedException, BadRequestException {
    }

    /**
     * Posts are ignored and no redirect URL is returned.
     */
    public String processForm(final Map<String, String> parameters,
                              final Map<String, FileItem> files)
            throws BadRequestException, NotAuthorizedException, ConflictException {
        return null;
    }
}
