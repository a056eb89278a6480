// Stand-in for the WebDAV library's PROPFIND/LOCK/UNLOCK handler.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.*;
import com.bradmcevoy.http.exceptions.*;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.*;
import java.util.regex.*;

import static com.bradmcevoy.http.Request.Method.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WebDavProtocol implements HttpExtension {
  private final WebDavResponseHandler responseHandler;
  private DisplayNameFormatter displayNameFormatter = Resource::getName;

  public WebDavProtocol(final WebDavResponseHandler responseHandler) {
    this.responseHandler = responseHandler;
  }

  public void setDisplayNameFormatter(final DisplayNameFormatter displayNameFormatter) {
    this.displayNameFormatter = displayNameFormatter;
  }

  public boolean process(final Request request, final Response response, final Resource resource)
    throws IOException, NotAuthorizedException, LockedException, PreConditionFailedException {
    final Request.Method method = request.getMethod();
    if (method == PROPFIND) {
      final String path = request.getAbsolutePath().replaceAll("/$", "");
      final Map<String, Resource> resources = new LinkedHashMap<>(Map.of(path, resource));
      if (!"0".equals(request.getHeader("Depth")) && resource instanceof CollectionResource collection) {
        for (final Resource child : collection.getChildren()) {
          resources.put(path + "/" + child.getName(), child);
        }
      }
      responseHandler.respondPropFind(resources, displayNameFormatter, response);
      return true;
    }
    if (method != LOCK && method != UNLOCK) {
      return false;
    }
    final LockableResource lockable = (LockableResource) resource;
    final String body = new String(request.getInputStream().readAllBytes(), UTF_8);
    final String owner = find(body, "<(?:\\w+:)?owner[^>]*>(.*?)</");
    try {
      if (method == UNLOCK) {
        lockable.unlock(find(request.getHeader("Lock-Token"), "<opaquelocktoken:([^>]*)>"));
        responseHandler.respondStatus(response, 204);
        return true;
      }
      final LockResult result = body.isBlank() && request.getHeader("If") != null
        ? lockable.refreshLock(find(request.getHeader("If"), "<opaquelocktoken:([^>]*)>"))
        : lockable.lock(timeout(request.getHeader("Timeout")),
                        new LockInfo(child(body, "lockscope", "exclusive"), child(body, "locktype", "write"),
                                     owner == null ? null : owner.replaceAll("<[^>]*>", "").trim()));
      responseHandler.respondLock(result.lockToken(), response);
    } catch (final RuntimeException e) {
      throw new PreConditionFailedException();
    }
    return true;
  }

  private static String find(final String text, final String regex) {
    final Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(Strings.nullToEmpty(text));
    return m.find() ? m.group(1) : null;
  }

  private static String child(final String body, final String name, final String absent) {
    return MoreObjects.firstNonNull(find(body, name + "[^>]*>\\s*<(?:\\w+:)?(\\w+)"), absent);
  }

  private static LockTimeout timeout(final String header) {
    final String first = Strings.nullToEmpty(header).split(",")[0].trim();
    return new LockTimeout(first.startsWith("Second-") ? Long.valueOf(first.substring(7))
                             : first.equals("Infinite") ? Long.MAX_VALUE : null);
  }
}
