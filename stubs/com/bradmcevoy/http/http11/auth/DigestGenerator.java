// Stand-in for the WebDAV library's Digest (MD5) calculator.
package com.bradmcevoy.http.http11.auth;

import com.google.common.hash.Hashing;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DigestGenerator {
  public String generateDigest(final DigestResponse digest, final String password) {
    final String ha1 = md5(String.join(":", digest.getUser(), digest.get("realm"), password));
    final String ha2 = md5(digest.get("method") + ":" + digest.get("uri"));
    return md5(String.join(":", ha1, digest.get("nonce"), digest.get("nc"), digest.get("cnonce"), digest.get("qop"),
                           ha2));
  }

  @SuppressWarnings("deprecation")
  private static String md5(final String text) {
    return Hashing.md5().hashString(text, UTF_8).toString();
  }
}
