// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment.config;

public enum AccessType {
  MOUNT("Local or mounted folder"), FTP("FTP"), SFTP("SFTP"), IN_PLACE("In place");

  private final String myTitle;

  AccessType(String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  public boolean isProtocolBased() {
    return this == FTP || this == SFTP;
  }
}
