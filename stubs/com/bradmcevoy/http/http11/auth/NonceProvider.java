// Stand-in for the WebDAV library's nonce source.
package com.bradmcevoy.http.http11.auth;

public interface NonceProvider {
  String createNonce();
  boolean isValid(String nonce);
}
