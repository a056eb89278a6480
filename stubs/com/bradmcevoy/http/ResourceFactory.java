// Stand-in for the WebDAV library's resource lookup.
package com.bradmcevoy.http;

public interface ResourceFactory {
  Resource getResource(String host, String path);
}
