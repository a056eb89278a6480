// WebDAV library stand-in: resource interface.
package com.bradmcevoy.http;

/**
 * Lacks the library's getUniqueId and checkRedirect.
 */
public interface Resource {
  String getName();
  Object authenticate(String user, String password);
  boolean authorise(Request request, Request.Method method, Auth auth);
  String getRealm();
  java.util.Date getModifiedDate();
}
