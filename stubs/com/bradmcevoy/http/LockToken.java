// Stand-in for the WebDAV library's granted lock.
package com.bradmcevoy.http;

public record LockToken(String tokenId, LockInfo info, LockTimeout timeout) {
}
