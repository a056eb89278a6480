// Stand-in for the WebDAV library's default WebDAV answer writer.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.*;
import com.bradmcevoy.http.http11.Http11ResponseHandler;
import com.google.common.xml.XmlEscapers;

import java.io.IOException;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DefaultWebDavResponseHandler implements WebDavResponseHandler {
  private final Http11ResponseHandler wrapped;
  private final WebDavResourceTypeHelper resourceTypeHelper;
  private final PropFindXmlGenerator propFindXmlGenerator;

  public DefaultWebDavResponseHandler(final Http11ResponseHandler wrapped,
                                      final WebDavResourceTypeHelper resourceTypeHelper,
                                      final PropFindXmlGenerator propFindXmlGenerator) {
    this.wrapped = wrapped;
    this.resourceTypeHelper = resourceTypeHelper;
    this.propFindXmlGenerator = propFindXmlGenerator;
  }

  public void respondStatus(final Response response, final int status) {
    wrapped.respondStatus(response, status);
  }

  public void respondUnauthorised(final Resource resource, final Response response, final Request request) {
    wrapped.respondUnauthorised(resource, response, request);
  }

  public void respondBadRequest(final Resource resource, final Response response, final Request request) {
    wrapped.respondBadRequest(resource, response, request);
  }

  public void respondPropFind(final Map<String, Resource> resources, final DisplayNameFormatter formatter,
                              final Response response) throws IOException {
    send(response, 207, propFindXmlGenerator.generate(resources, formatter, resourceTypeHelper));
  }

  public void respondLock(final LockToken token, final Response response) throws IOException {
    final String owner = token.info().owner();
    final Long seconds = token.timeout().seconds();
    response.addHeader("Lock-Token", "<opaquelocktoken:" + token.tokenId() + ">");
    send(response, 200, String.format("<D:prop xmlns:D=\"DAV:\"><D:lockdiscovery><D:activelock><D:locktype><D:%s/>"
      + "</D:locktype><D:lockscope><D:%s/></D:lockscope><D:depth>0</D:depth>%s<D:timeout>%s</D:timeout><D:locktoken>"
      + "<D:href>opaquelocktoken:%s</D:href></D:locktoken></D:activelock></D:lockdiscovery></D:prop>",
      token.info().type(), token.info().scope(),
      owner == null ? "" : "<D:owner>" + XmlEscapers.xmlContentEscaper().escape(owner) + "</D:owner>",
      seconds == null ? "Infinite" : "Second-" + seconds, token.tokenId()));
  }

  private static void send(final Response response, final int status, final String xml) throws IOException {
    response.setStatus(status);
    response.setContentTypeHeader("application/xml; charset=utf-8");
    response.getOutputStream().write(xml.getBytes(UTF_8));
  }
}
