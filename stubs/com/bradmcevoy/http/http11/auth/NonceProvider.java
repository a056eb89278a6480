// WebDAV library stand-in: nonce source.
package com.bradmcevoy.http.http11.auth;

public interface NonceProvider {
  String createNonce();
  boolean isValid(String nonce);
}
