// WebDAV library stand-in: requested lock.
package com.bradmcevoy.http;

public record LockInfo(String scope, String owner) {}
