// WebDAV library stand-in: PROPFIND resource.
package com.bradmcevoy.http;

public interface PropFindableResource extends Resource {
  java.util.Date getCreateDate();
}
