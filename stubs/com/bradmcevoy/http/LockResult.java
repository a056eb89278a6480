// Stand-in for the WebDAV library's lock outcome.
package com.bradmcevoy.http;

public record LockResult(LockToken lockToken) {
  public static LockResult success(final LockToken token) {
    return new LockResult(token);
  }
}
