// HTML builder stand-in: element helpers.
package com.sudothought.html;

import com.google.common.html.HtmlEscapers;

public final class HTML {
  static String escape(String value) {return value == null ? "" : HtmlEscapers.htmlEscaper().escape(value);}

  public static String href(String url, String text) {return "<a href=\"" + escape(url) + "\">" + text + "</a>";}

  public static String rowItem(String html) {return "<td>" + html + "</td>";}

  public static String textArea(String name, boolean readOnly, int rows, int cols, String value) {
    return String.format("<textarea name=\"%s\" rows=\"%d\" cols=\"%d\"%s>%s</textarea>", escape(name), rows, cols,
                         readOnly ? " readonly" : "", escape(value));
  }
}
