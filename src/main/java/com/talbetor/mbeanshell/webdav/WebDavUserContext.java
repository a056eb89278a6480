/*
 * Credentials and group used to build and evaluate one user's tree.
 */
package com.talbetor.mbeanshell.webdav;

public record WebDavUserContext(String getUserName, String getPassword, String getUserGroupName) {

    public String getFullPathPrefix(final ResourceType type) {
        // For example, Json with group "ops" gives "/json/ops".
        return "/" + type.name().toLowerCase() + "/" + getUserGroupName;
    }
}
