// WebDAV library stand-in: lockable resource.
package com.bradmcevoy.http;

import com.bradmcevoy.http.exceptions.*;

/**
 * Lacks the library's getCurrentLock.
 */
public interface LockableResource extends Resource {
  LockResult lock(LockTimeout timeout, LockInfo lockInfo)
    throws NotAuthorizedException, PreConditionFailedException, LockedException;
  LockResult refreshLock(String token) throws NotAuthorizedException, PreConditionFailedException;
  void unlock(String tokenId) throws NotAuthorizedException, PreConditionFailedException;
}
