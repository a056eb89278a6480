// Stand-in for the WebDAV library's PROPFIND resource.
package com.bradmcevoy.http;

import java.util.Date;

public interface PropFindableResource extends Resource {
  Date getCreateDate();
}
