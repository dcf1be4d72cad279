// Stand-in for the IDE platform.
package com.intellij.openapi.util.text;

public final class HtmlChunk {
  private final String myHtml;

  private HtmlChunk(String html) {
    myHtml = html;
  }

  public static HtmlChunk text(String text) {
    return new HtmlChunk(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
  }

  public static HtmlChunk link(String href, String text) {
    // The href is inserted unescaped; the platform escapes attribute values.
    return new HtmlChunk("<a href=\"" + href + "\">" + text(text) + "</a>");
  }

  public static HtmlChunk br() {
    return new HtmlChunk("<br/>");
  }

  public HtmlChunk bold() {
    return new HtmlChunk("<b>" + myHtml + "</b>");
  }

  @Override
  public String toString() {
    return myHtml;
  }
}
