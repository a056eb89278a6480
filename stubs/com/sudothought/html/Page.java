// Stand-in for the HTML builder's page.
package com.sudothought.html;

import java.util.Map;

import static com.sudothought.html.HTML.escape;

public class Page {
  public enum InputType { Hidden, Submit }

  public enum Modifier { None, Disabled }

  private final StringBuilder html = new StringBuilder();
  private final Map<String, String> requestParams;

  public Page(final Map<String, String> requestParams) {
    this.requestParams = requestParams;
  }

  public Map<String, String> getRequestParams() {
    return requestParams;
  }

  public Page text(final String text) {
    html.append(text);
    return this;
  }

  public Page text(final String format, final Object... args) {
    return text(String.format(format, args));
  }

  public Page title(final String title) {
    return text("<title>" + escape(title) + "</title>\n");
  }

  public Page br() {
    return text("<br>\n");
  }

  public Page br(final int n) {
    return text("<br>\n".repeat(n));
  }

  public Page beginList(final boolean ordered) {
    return text(ordered ? "<ol>\n" : "<ul>\n");
  }

  public Page listItem(final String html) {
    return text("<li>" + html + "</li>\n");
  }

  public Page endList(final boolean ordered) {
    return text(ordered ? "</ol>\n" : "</ul>\n");
  }

  public Page beginForm(final boolean post, final String action) {
    return text("<form method=\"%s\" action=\"%s\">\n", post ? "post" : "get", escape(action));
  }

  public Page endForm() {
    return text("</form>\n");
  }

  public Page beginFieldSet() {
    return text("<fieldset>\n");
  }

  public Page endFieldSet() {
    return text("</fieldset>\n");
  }

  public Page beginTable() {
    return text("<table>\n");
  }

  public Page endTable() {
    return text("</table>\n");
  }

  public Page row(final String... cells) {
    return text("<tr>" + String.join("", cells) + "</tr>\n");
  }

  public Page textArea(final String name, final boolean readOnly, final int rows, final int cols, final String value) {
    return text(HTML.textArea(name, readOnly, rows, cols, value));
  }

  public Page input(final InputType type, final String name, final String value) {
    return input(type, name, value, Modifier.None);
  }

  public Page input(final InputType type, final String name, final String value, final Modifier modifier) {
    return text("<input type=\"%s\"%s value=\"%s\"%s>\n", type.name().toLowerCase(),
                name == null ? "" : " name=\"" + escape(name) + "\"", escape(value),
                modifier == Modifier.Disabled ? " disabled" : "");
  }

  @Override
  public String toString() {
    return html.toString();
  }
}
