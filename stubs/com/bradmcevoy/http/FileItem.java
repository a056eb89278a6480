// Stand-in for the WebDAV library's uploaded file.
package com.bradmcevoy.http;

public interface FileItem {
}
