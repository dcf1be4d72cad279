// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment.config;

import java.util.UUID;

public class WebServerConfig {
  private final String myId = UUID.randomUUID().toString();
  private final String myName;
  private final String myUrl;
  private final RemotePath myRootPath;
  private final FileTransferConfig myFileTransferConfig;

  public WebServerConfig(String name, String url, String rootPath,
                         FileTransferConfig fileTransferConfig) {
    myName = name;
    myUrl = url;
    myRootPath = new RemotePath(rootPath);
    myFileTransferConfig = fileTransferConfig;
  }

  public String getId() {
    return myId;
  }

  public String getName() {
    return myName;
  }

  public String getUrl() {
    return myUrl;
  }

  public RemotePath getRootPath() {
    return myRootPath;
  }

  public FileTransferConfig getFileTransferConfig() {
    return myFileTransferConfig;
  }

  @Override
  public String toString() {
    return myName;
  }

  public static final class RemotePath {
    public final String path;

    public RemotePath(String path) {
      this.path = path;
    }
  }
}
