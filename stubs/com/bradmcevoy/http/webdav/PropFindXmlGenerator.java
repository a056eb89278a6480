// Stand-in for the WebDAV library's multistatus XML writer.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.*;
import com.bradmcevoy.http.values.ValueWriters;
import com.google.common.net.UrlEscapers;

import java.util.*;

public class PropFindXmlGenerator {
  private final ValueWriters valueWriters;

  public PropFindXmlGenerator(final ValueWriters valueWriters) {
    this.valueWriters = valueWriters;
  }

  public String generate(final Map<String, Resource> resources, final DisplayNameFormatter formatter,
                         final WebDavResourceTypeHelper resourceTypeHelper) {
    final StringBuilder xml = new StringBuilder("<D:multistatus xmlns:D=\"DAV:\">");
    resources.forEach((href, res) -> {
      final Map<String, Object> props = new LinkedHashMap<>();
      props.put("displayname", res.getName());
      props.put("resourcetype", resourceTypeHelper.getResourceTypes(res));
      props.put("getlastmodified", res.getModifiedDate());
      if (res instanceof PropFindableResource r) {
        props.put("displayname", formatter.formatDisplayName(r));
        props.put("creationdate", r.getCreateDate());
      }
      if (res instanceof GetableResource r) {
        props.put("getcontentlength", r.getContentLength());
        props.put("getcontenttype", r.getContentType(null));
      }
      xml.append("<D:response><D:href>")
         .append(valueWriters.write("href", UrlEscapers.urlFragmentEscaper().escape(href)))
         .append("</D:href><D:propstat><D:prop>");
      props.forEach((name, value) -> {
        if (value != null) {
          xml.append("<D:").append(name).append('>').append(valueWriters.write(name, value))
             .append("</D:").append(name).append('>');
        }
      });
      xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    });
    return xml.append("</D:multistatus>").toString();
  }
}
