// WebDAV library stand-in: Digest (MD5) calculator.
package com.bradmcevoy.http.http11.auth;

import com.google.common.hash.Hashing;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DigestGenerator {
  public String generateDigest(DigestResponse digest, String password) {
    String ha1 = md5(String.join(":", digest.getUser(), digest.get("realm"), password));
    String ha2 = md5(digest.get("method") + ":" + digest.get("uri"));
    // Always the qop form; the library also handles responses without qop.
    return md5(String.join(":", ha1, digest.get("nonce"), digest.get("nc"), digest.get("cnonce"), digest.get("qop"),
                           ha2));
  }

  private static String md5(String text) {return Hashing.md5().hashString(text, UTF_8).toString();}
}
