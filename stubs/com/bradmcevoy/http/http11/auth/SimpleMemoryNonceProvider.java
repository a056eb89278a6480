// Stand-in for the WebDAV library's nonce store.
package com.bradmcevoy.http.http11.auth;

import java.util.*;

public class SimpleMemoryNonceProvider implements NonceProvider {
  private final int nonceValiditySeconds;
  private final Map<UUID, Nonce> nonces;

  public SimpleMemoryNonceProvider(final int nonceValiditySeconds, final Map<UUID, Nonce> nonces) {
    this.nonceValiditySeconds = nonceValiditySeconds;
    this.nonces = nonces;
  }

  public String createNonce() {
    nonces.values().removeIf(this::isExpired);
    final UUID id = UUID.randomUUID();
    nonces.put(id, new Nonce(new Date()));
    return id.toString();
  }

  public boolean isValid(final String nonce) {
    return nonces.entrySet().stream().anyMatch(e -> e.getKey().toString().equals(nonce) && !isExpired(e.getValue()));
  }

  private boolean isExpired(final Nonce nonce) {
    return System.currentTimeMillis() - nonce.issued().getTime() > nonceValiditySeconds * 1000L;
  }
}
