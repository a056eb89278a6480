/*
 * Combines collection, get and PROPFIND interfaces for folders that can be listed and read.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.*;

public interface ReadOnlyFolderResource
        extends CollectionResource, GetableResource, PropFindableResource {
}
