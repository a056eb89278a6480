/*
 * Immutable WebDAV lock state; refresh returns a new lock rather than changing this one.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.LockInfo;

import java.util.Date;

public record NodeLock(Date lockedUntil, String getLockId, Long getSeconds, LockInfo getLockInfo) {

    public NodeLock refresh() {
        // With getSeconds 60 the expiry becomes now plus 60000 ms; a null getSeconds fails when it
        // is unboxed.
        return new NodeLock(new Date(System.currentTimeMillis() + getSeconds * 1000), getLockId, getSeconds,
                            getLockInfo);
    }
}
