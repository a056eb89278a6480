// WebDAV library stand-in: protocol extension.
package com.bradmcevoy.http;

public interface HttpExtension {}
