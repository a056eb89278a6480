// HTML builder stand-in: page.
package com.sudothought.html;

import java.util.Map;

import static com.sudothought.html.HTML.escape;

public class Page {
  public enum InputType {Hidden, Submit}

  public enum Modifier {None, Disabled}

  private final StringBuilder html = new StringBuilder();
  private final Map<String, String> params;

  public Page(Map<String, String> params) {this.params = params;}

  public Map<String, String> getRequestParams() {return params;}

  public Page text(String text) {
    html.append(text);
    return this;
  }

  public Page text(String format, Object... args) {return text(String.format(format, args));}

  public Page title(String title) {return text("<title>" + escape(title) + "</title>\n");}

  public Page br() {return br(1);}

  public Page br(int n) {return text("<br>\n".repeat(n));}

  public Page beginList(boolean ordered) {return text("<ul>\n");}

  public Page listItem(String html) {return text("<li>" + html + "</li>\n");}

  public Page endList(boolean ordered) {return text("</ul>\n");}

  public Page beginForm(boolean post, String action) {
    return text("<form method=\"post\" action=\"%s\">\n", escape(action));
  }

  public Page endForm() {return text("</form>\n");}

  public Page beginFieldSet() {return text("<fieldset>\n");}

  public Page endFieldSet() {return text("</fieldset>\n");}

  public Page beginTable() {return text("<table>\n");}

  public Page endTable() {return text("</table>\n");}

  public Page row(String... cells) {return text("<tr>" + String.join("", cells) + "</tr>\n");}

  public Page textArea(String name, boolean readOnly, int rows, int cols, String value) {
    return text(HTML.textArea(name, readOnly, rows, cols, value));
  }

  public Page input(InputType type, String name, String value) {return input(type, name, value, Modifier.None);}

  public Page input(InputType type, String name, String value, Modifier modifier) {
    return text("<input type=\"%s\"%s value=\"%s\"%s>\n", type.name().toLowerCase(),
                name == null ? "" : " name=\"" + escape(name) + "\"", escape(value),
                modifier == Modifier.Disabled ? " disabled" : "");
  }

  public String toString() {return html.toString();}
}
