// WebDAV library stand-in: servlet config.
package com.bradmcevoy.http;

public class ApplicationConfig {
  public ApplicationConfig(javax.servlet.ServletConfig config) {}
}
