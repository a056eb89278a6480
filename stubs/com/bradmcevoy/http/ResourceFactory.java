// WebDAV library stand-in: resource lookup.
package com.bradmcevoy.http;

public interface ResourceFactory {
  Resource getResource(String host, String path);
}
