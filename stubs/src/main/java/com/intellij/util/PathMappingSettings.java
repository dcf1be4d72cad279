// Stand-in for the IDE platform.
package com.intellij.util;

public class PathMappingSettings {
  public static class PathMapping {
    private final String myLocalRoot;
    private final String myRemoteRoot;

    public PathMapping(String localRoot, String remoteRoot) {
      myLocalRoot = localRoot;
      myRemoteRoot = remoteRoot;
    }

    public String getLocalRoot() {
      return myLocalRoot;
    }

    public String getRemoteRoot() {
      return myRemoteRoot;
    }

    @Override
    public String toString() {
      return myLocalRoot + " -> " + myRemoteRoot;
    }
  }
}
