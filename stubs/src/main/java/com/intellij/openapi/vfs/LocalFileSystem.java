// Stand-in for the IDE platform.
package com.intellij.openapi.vfs;

import java.io.File;

public final class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  public VirtualFile findFileByPath(String path) {
    // Builds a new VirtualFile per call, while the platform returns one shared instance per file.
    return new File(path).exists() ? new VirtualFile(path) : null;
  }
}
