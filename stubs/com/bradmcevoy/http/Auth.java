// WebDAV library stand-in: authentication result.
package com.bradmcevoy.http;

public record Auth(Object tag) {}
