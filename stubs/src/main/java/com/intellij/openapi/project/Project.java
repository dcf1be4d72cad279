// Stand-in for the IDE platform.
package com.intellij.openapi.project;

import java.util.HashMap;
import java.util.Map;

public class Project {
  private final String myName;
  private final Map<Class<?>, Object> myServices = new HashMap<>();

  public Project(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  /**
   * Creates any class on first request; the platform returns only registered services.
   */
  public synchronized <T> T getService(Class<T> serviceClass) {
    return serviceClass.cast(myServices.computeIfAbsent(serviceClass, c -> {
      try {
        try {
          return c.getConstructor(Project.class).newInstance(this);
        }
        catch (NoSuchMethodException e) {
          return c.getConstructor().newInstance();
        }
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }));
  }
}
