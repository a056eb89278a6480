// Stand-in for the WebDAV library's folder resource.
package com.bradmcevoy.http;

import java.util.List;

public interface CollectionResource extends Resource {
  Resource child(String childName);
  List<? extends Resource> getChildren();
}
