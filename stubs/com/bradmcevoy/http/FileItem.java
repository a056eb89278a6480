// WebDAV library stand-in: uploaded file.
package com.bradmcevoy.http;

public interface FileItem {}
