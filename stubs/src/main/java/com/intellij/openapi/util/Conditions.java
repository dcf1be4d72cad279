// Stand-in for the IDE platform.
package com.intellij.openapi.util;

public final class Conditions {
  public static <T> Condition<T> alwaysTrue() {
    return t -> true;
  }
}
