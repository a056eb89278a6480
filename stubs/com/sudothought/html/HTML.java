// Stand-in for the HTML builder's element helpers.
package com.sudothought.html;

import com.google.common.html.HtmlEscapers;

public final class HTML {
  static String escape(final String value) {
    return value == null ? "" : HtmlEscapers.htmlEscaper().escape(value);
  }

  public static String href(final String url, final String text) {
    return "<a href=\"" + escape(url) + "\">" + text + "</a>";
  }

  public static String rowItem(final String html) {
    return "<td>" + html + "</td>";
  }

  public static String textArea(final String name, final boolean readOnly, final int rows, final int cols,
                                final String value) {
    return String.format("<textarea name=\"%s\" rows=\"%d\" cols=\"%d\"%s>%s</textarea>", escape(name), rows, cols,
                         readOnly ? " readonly" : "", escape(value));
  }
}
