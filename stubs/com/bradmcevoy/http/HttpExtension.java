// Stand-in for the WebDAV library's protocol extension.
package com.bradmcevoy.http;

public interface HttpExtension {
}
