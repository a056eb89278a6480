// WebDAV library stand-in: display name formatter.
package com.bradmcevoy.http.webdav;

public interface DisplayNameFormatter {
  String formatDisplayName(com.bradmcevoy.http.PropFindableResource res);
}
