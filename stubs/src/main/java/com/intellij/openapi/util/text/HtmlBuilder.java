// Stand-in for the IDE platform.
package com.intellij.openapi.util.text;

public final class HtmlBuilder {
  private final StringBuilder myHtml = new StringBuilder();

  public HtmlBuilder append(String html) {
    // Appends raw; the platform's append(String) escapes the text.
    myHtml.append(html);
    return this;
  }

  public HtmlBuilder append(HtmlChunk chunk) {
    return append(chunk.toString());
  }

  public HtmlBuilder br() {
    return append(HtmlChunk.br());
  }

  @Override
  public String toString() {
    return myHtml.toString();
  }
}
