/*
 * Read-only file resource that also accepts WebDAV DELETE. Deletion is passed to the server
 * singleton's remote user session client for the current user and node.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.DeletableResource;
import com.bradmcevoy.http.LockableResource;
import com.bradmcevoy.http.exceptions.BadRequestException;
import com.bradmcevoy.http.exceptions.ConflictException;
import com.bradmcevoy.http.exceptions.NotAuthorizedException;
import com.talbetor.mbeanshell.tree.GenericFile;
import com.sudothought.abob.common.ObjectBridgeException;

public class DeletableFileWrapper
        extends ReadOnlyFileWrapper
        implements DeletableResource,
                   LockableResource {

    public DeletableFileWrapper(final GenericFile<?> node, final ResourceType type) {
        super(node, type);
    }

    public void delete()
            throws NotAuthorizedException, ConflictException, BadRequestException {
        try {
            WebDavServer.getSingleton()
                        .getClientProxySession()
                        .getUserSessionClient()
                        .deleteNode(getUserContext(), getNode());
        }
        catch (ObjectBridgeException e) {
            // The message is stored on the node before the throw so that ContentServlet's
            // bad-request handler can append it to the 400 response body.
            getNode().setJsonErrorMsg(e.getBaseMessage());
            throw new BadRequestException(this, e.getBaseMessage());
        }
    }
}
