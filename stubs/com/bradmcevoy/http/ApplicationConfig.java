// Stand-in for the WebDAV library's servlet config.
package com.bradmcevoy.http;

import javax.servlet.ServletConfig;

public class ApplicationConfig {
  public ApplicationConfig(final ServletConfig config) {
  }
}
