// WebDAV library stand-in: nonce store.
package com.bradmcevoy.http.http11.auth;

import java.util.*;

public class SimpleMemoryNonceProvider implements NonceProvider {
  private final int seconds;
  private final Map<UUID, Nonce> nonces;

  public SimpleMemoryNonceProvider(int seconds, Map<UUID, Nonce> nonces) {
    this.seconds = seconds;
    this.nonces = nonces;
  }

  public String createNonce() {
    nonces.values().removeIf(n -> !n.isValid());
    UUID id = UUID.randomUUID();
    nonces.put(id, new Nonce(System.currentTimeMillis() + seconds * 1000L));
    return id.toString();
  }

  public boolean isValid(String nonce) {
    return nonces.entrySet().stream().anyMatch(e -> e.getKey().toString().equals(nonce) && e.getValue().isValid());
  }
}
