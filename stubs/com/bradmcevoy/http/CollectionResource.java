// WebDAV library stand-in: folder resource.
package com.bradmcevoy.http;

public interface CollectionResource extends Resource {
  Resource child(String childName);
  java.util.List<? extends Resource> getChildren();
}
