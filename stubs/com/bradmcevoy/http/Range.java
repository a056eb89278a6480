// WebDAV library stand-in: byte range.
package com.bradmcevoy.http;

public interface Range {}
