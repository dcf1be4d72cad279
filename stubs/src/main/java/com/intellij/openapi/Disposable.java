// Stand-in for the IDE platform.
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
