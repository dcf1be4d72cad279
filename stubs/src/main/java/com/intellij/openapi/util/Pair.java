// Stand-in for the IDE platform.
package com.intellij.openapi.util;

/**
 * No equals here, unlike the platform Pair, which compares both values.
 */
public class Pair<A, B> {
  private final A myFirst;
  private final B mySecond;

  public Pair(A first, B second) {
    myFirst = first;
    mySecond = second;
  }

  public A getFirst() {
    return myFirst;
  }

  public B getSecond() {
    return mySecond;
  }
}
