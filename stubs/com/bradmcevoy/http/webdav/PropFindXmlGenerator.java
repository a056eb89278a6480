// WebDAV library stand-in: multistatus XML writer.
package com.bradmcevoy.http.webdav;

import com.bradmcevoy.http.*;
import com.bradmcevoy.http.values.ValueWriters;
import com.google.common.net.UrlEscapers;

import java.util.*;

public class PropFindXmlGenerator {
  private final ValueWriters writers;

  public PropFindXmlGenerator(ValueWriters writers) {this.writers = writers;}

  /**
   * Writes the same set of properties for each resource, all under 200, whatever the request
   * asked; the library answers the properties named in the request and lists unknown ones under a
   * 404 propstat.
   */
  public String generate(Map<String, Resource> resources, DisplayNameFormatter formatter,
                         WebDavResourceTypeHelper typeHelper) {
    StringBuilder xml = new StringBuilder("<D:multistatus xmlns:D=\"DAV:\">");
    resources.forEach((href, res) -> {
      Map<String, Object> props = new LinkedHashMap<>();
      props.put("displayname", res instanceof PropFindableResource r ? formatter.formatDisplayName(r) : res.getName());
      props.put("resourcetype", typeHelper.getResourceTypes(res));
      props.put("getlastmodified", res.getModifiedDate());
      if (res instanceof PropFindableResource r)
        props.put("creationdate", r.getCreateDate());
      if (res instanceof GetableResource r) {
        props.put("getcontentlength", r.getContentLength());
        props.put("getcontenttype", r.getContentType(null));
      }
      props.values().removeIf(Objects::isNull);
      xml.append("<D:response><D:href>").append(writers.write("", UrlEscapers.urlFragmentEscaper().escape(href)))
         .append("</D:href><D:propstat><D:prop>");
      props.forEach((name, value) -> xml.append(String.format("<D:%s>%s</D:%1$s>", name, writers.write(name, value))));
      xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    });
    return xml.append("</D:multistatus>").toString();
  }
}
