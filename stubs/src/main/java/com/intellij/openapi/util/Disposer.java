// Stand-in for the IDE platform.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Disposer {
  private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();

  public static Disposable newDisposable() {
    return new Disposable() {
      @Override
      public void dispose() {
      }
    };
  }

  public static void register(Disposable parent, Disposable child) {
    synchronized (ourChildren) {
      ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    }
  }

  public static void dispose(Disposable disposable) {
    List<Disposable> children;
    synchronized (ourChildren) {
      children = ourChildren.remove(disposable);
    }
    if (children != null) {
      // Children are disposed in registration order; the platform disposes them in reverse order.
      children.forEach(Disposer::dispose);
    }
    disposable.dispose();
  }
}
