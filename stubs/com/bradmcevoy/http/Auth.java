// Stand-in for the WebDAV library's authentication result.
package com.bradmcevoy.http;

public record Auth(Object tag) {
}
