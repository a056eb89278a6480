// Stand-in for the WebDAV library's byte range.
package com.bradmcevoy.http;

public interface Range {
}
