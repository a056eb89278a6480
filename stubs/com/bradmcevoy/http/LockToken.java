// WebDAV library stand-in: granted lock.
package com.bradmcevoy.http;

public record LockToken(String tokenId, LockInfo info, LockTimeout timeout) {}
