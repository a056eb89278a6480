// Stand-in for the WebDAV library's property value writers.
package com.bradmcevoy.http.values;

import com.google.common.xml.XmlEscapers;

import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

public class ValueWriters {
  private static final DateTimeFormatter HTTP_DATE =
    DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);

  public String write(final String property, final Object value) {
    if (value instanceof Date date) {
      return ("creationdate".equals(property) ? DateTimeFormatter.ISO_INSTANT : HTTP_DATE).format(date.toInstant());
    }
    if (value instanceof List<?> list) {
      return list.stream().map(name -> "<D:" + name + "/>").collect(Collectors.joining());
    }
    return XmlEscapers.xmlContentEscaper().escape(value.toString());
  }
}
