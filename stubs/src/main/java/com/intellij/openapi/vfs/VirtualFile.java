// Stand-in for the IDE platform.
package com.intellij.openapi.vfs;

public class VirtualFile {
  private final String myPath;

  public VirtualFile(String path) {
    myPath = path;
  }

  public String getPath() {
    return myPath;
  }

  @Override
  public String toString() {
    return myPath;
  }
}
