// WebDAV library stand-in: resource type source.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.*;

import java.util.List;

public class WebDavResourceTypeHelper {
  public List<String> getResourceTypes(Resource resource) {
    return resource instanceof CollectionResource ? List.of("collection") : List.of();
  }
}
