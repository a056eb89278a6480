// WebDAV library stand-in: PROPFIND/LOCK/UNLOCK handler.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.*;
import com.bradmcevoy.http.exceptions.*;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.*;
import java.util.regex.*;

import static com.bradmcevoy.http.Request.Method.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WebDavProtocol implements HttpExtension {
  private static final String TOKEN = "<opaquelocktoken:([^>]*)>";

  private final WebDavResponseHandler handler;
  private DisplayNameFormatter formatter = Resource::getName;

  public WebDavProtocol(WebDavResponseHandler handler) {this.handler = handler;}

  public void setDisplayNameFormatter(DisplayNameFormatter formatter) {this.formatter = formatter;}

  /**
   * Handles PROPFIND, LOCK and UNLOCK only; the library's protocol also serves PROPPATCH, MKCOL,
   * COPY and MOVE.
   */
  public boolean process(Request request, Response response, Resource resource)
    throws IOException, NotAuthorizedException, LockedException, PreConditionFailedException {
    Request.Method method = request.getMethod();
    if (method == PROPFIND) {
      String path = request.getAbsolutePath().replaceAll("/$", "");
      Map<String, Resource> resources = new LinkedHashMap<>(Map.of(path, resource));
      if (!"0".equals(request.getHeader("Depth")) && resource instanceof CollectionResource collection)
        collection.getChildren().forEach(child -> resources.put(path + "/" + child.getName(), child));
      handler.respondPropFind(resources, formatter, response);
      return true;
    }
    if (method != LOCK && method != UNLOCK)
      return false;
    LockableResource lockable = (LockableResource) resource;
    String body = new String(request.getInputStream().readAllBytes(), UTF_8);
    String owner = find(body, "<(?:\\w+:)?owner[^>]*>(.*?)</");
    try {
      if (method == UNLOCK) {
        lockable.unlock(find(request.getHeader("Lock-Token"), TOKEN));
        handler.respondStatus(response, 204);
        return true;
      }
      LockResult result = body.isBlank() && request.getHeader("If") != null
        ? lockable.refreshLock(find(request.getHeader("If"), TOKEN))
        : lockable.lock(timeout(request.getHeader("Timeout")),
                        new LockInfo(find(body, "<(?:\\w+:)?(shared)") == null ? "exclusive" : "shared",
                                     owner == null ? null : owner.replaceAll("<[^>]*>", "").trim()));
      handler.respondLock(result.lockToken(), response);
    } catch (RuntimeException e) {
      throw new PreConditionFailedException();
    }
    return true;
  }

  private static String find(String text, String regex) {
    Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(Strings.nullToEmpty(text));
    return m.find() ? m.group(1) : null;
  }

  private static LockTimeout timeout(String header) {
    String first = Strings.nullToEmpty(header).split(",")[0].trim();
    return new LockTimeout(first.startsWith("Second-") ? Long.valueOf(first.substring(7))
                             : first.equals("Infinite") ? Long.MAX_VALUE : null);
  }
}
