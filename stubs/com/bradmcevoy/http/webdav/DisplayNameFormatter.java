// Stand-in for the WebDAV library's display name formatter.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.PropFindableResource;

public interface DisplayNameFormatter {
  String formatDisplayName(PropFindableResource res);
}
