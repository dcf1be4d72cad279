// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment.config;

public class FileTransferConfig {
  private final AccessType myAccessType;
  private final String myHost;
  private final int myPort;
  private final String myUserName;
  private final String myRootFolder;

  public FileTransferConfig(AccessType accessType, String host, int port, String userName,
                            String rootFolder) {
    myAccessType = accessType;
    myHost = host;
    myPort = port;
    myUserName = userName;
    myRootFolder = rootFolder;
  }

  public AccessType getAccessType() {
    return myAccessType;
  }

  public String getHost() {
    return myHost;
  }

  public int getPort() {
    return myPort;
  }

  public String getUserName() {
    return myUserName;
  }

  public String getRootFolder() {
    return myRootFolder;
  }
}
