// WebDAV library stand-in: Digest nonce.
package com.bradmcevoy.http.http11.auth;

public record Nonce(long expires) {
  boolean isValid() {return expires > System.currentTimeMillis();}
}
