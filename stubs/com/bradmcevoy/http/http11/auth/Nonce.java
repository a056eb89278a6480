// Stand-in for the WebDAV library's Digest nonce.
package com.bradmcevoy.http.http11.auth;

import java.util.Date;

public record Nonce(Date issued) {
}
