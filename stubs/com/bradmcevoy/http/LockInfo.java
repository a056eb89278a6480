// Stand-in for the WebDAV library's requested lock.
package com.bradmcevoy.http;

public record LockInfo(String scope, String type, String owner) {
}
