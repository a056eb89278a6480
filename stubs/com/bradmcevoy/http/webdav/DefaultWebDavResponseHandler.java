// WebDAV library stand-in: default WebDAV answer writer.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.*;
import com.bradmcevoy.http.http11.DefaultHttp11ResponseHandler;

import java.io.IOException;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Writes only status, unauthorised, bad-request, PROPFIND and LOCK answers; the library's handler
 * also covers not-found, method-not-allowed, conflict, redirect and the rest.
 */
public class DefaultWebDavResponseHandler implements WebDavResponseHandler {
  private final DefaultHttp11ResponseHandler wrapped;
  private final WebDavResourceTypeHelper typeHelper;
  private final PropFindXmlGenerator generator;

  public DefaultWebDavResponseHandler(DefaultHttp11ResponseHandler wrapped, WebDavResourceTypeHelper typeHelper,
                                      PropFindXmlGenerator generator) {
    this.wrapped = wrapped;
    this.typeHelper = typeHelper;
    this.generator = generator;
  }

  public void respondStatus(Response response, int status) {wrapped.respondStatus(response, status);}

  public void respondUnauthorised(Resource resource, Response response, Request request) {
    wrapped.respondUnauthorised(resource, response, request);
  }

  public void respondBadRequest(Resource resource, Response response, Request request) {
    wrapped.respondBadRequest(resource, response, request);
  }

  public void respondPropFind(Map<String, Resource> resources, DisplayNameFormatter formatter,
                              Response response) throws IOException {
    send(response, 207, generator.generate(resources, formatter, typeHelper));
  }

  public void respondLock(LockToken token, Response response) throws IOException {
    String owner = token.info().owner();
    Long seconds = token.timeout().seconds();
    response.addHeader("Lock-Token", "<opaquelocktoken:" + token.tokenId() + ">");
    send(response, 200, String.format("<D:prop xmlns:D=\"DAV:\"><D:lockdiscovery><D:activelock><D:locktype><D:write/>"
      + "</D:locktype><D:lockscope><D:%s/></D:lockscope><D:depth>0</D:depth>%s<D:timeout>%s</D:timeout><D:locktoken>"
      + "<D:href>opaquelocktoken:%s</D:href></D:locktoken></D:activelock></D:lockdiscovery></D:prop>",
      token.info().scope(), owner == null ? "" : "<D:owner>" + owner + "</D:owner>",
      seconds == null ? "Infinite" : "Second-" + seconds, token.tokenId()));
  }

  private static void send(Response response, int status, String xml) throws IOException {
    response.setStatus(status);
    response.setContentTypeHeader("application/xml; charset=utf-8");
    response.getOutputStream().write(xml.getBytes(UTF_8));
  }
}
