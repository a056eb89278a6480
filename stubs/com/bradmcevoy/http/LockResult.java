// WebDAV library stand-in: lock outcome.
package com.bradmcevoy.http;

public record LockResult(LockToken lockToken) {
  public static LockResult success(LockToken token) {return new LockResult(token);}
}
