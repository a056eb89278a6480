// WebDAV library stand-in: property value writers.
package com.bradmcevoy.http.values;

import com.google.common.xml.XmlEscapers;

import java.util.*;

import org.eclipse.jetty.http.DateGenerator;

public class ValueWriters {
  public String write(String property, Object value) {
    if (value instanceof Date date)
      return property.equals("creationdate") ? date.toInstant().toString() : DateGenerator.formatDate(date.getTime());
    if (value instanceof List<?> list)
      return String.join("", list.stream().map(name -> "<D:" + name + "/>").toList());
    return XmlEscapers.xmlContentEscaper().escape(value.toString());
  }
}
