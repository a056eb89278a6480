/*
 * Combines the HTTP library's get and PROPFIND interfaces for files that can be read but not
 * changed.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.*;

public interface ReadOnlyFileResource
        extends GetableResource, PropFindableResource {
}
