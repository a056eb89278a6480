/*
 * Chooses HTML/WebDAV or JSON rendering; WebDavRequestHandler picks it from the first path
 * segment.
 */
package com.talbetor.mbeanshell.webdav;

public enum ResourceType {
    WebDav, Json;

    public boolean isJsonResource() {
        return this == Json;
    }
}
