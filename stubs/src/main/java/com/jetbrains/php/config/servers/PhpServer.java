// Stand-in for the PHP plug-in.
package com.jetbrains.php.config.servers;

import com.intellij.util.PathMappingSettings;

import java.util.List;

public class PhpServer {
  private String myName;
  private String myHost;
  private int myPort;
  private boolean myUsePathMappings;
  private List<PathMappingSettings.PathMapping> myMappings = List.of();

  public void setName(String name) {
    myName = name;
  }

  public void setHost(String host) {
    myHost = host;
  }

  public void setPort(int port) {
    myPort = port;
  }

  public void setUsePathMappings(boolean usePathMappings) {
    myUsePathMappings = usePathMappings;
  }

  public void setMappings(List<PathMappingSettings.PathMapping> mappings) {
    myMappings = mappings;
  }

  @Override
  public String toString() {
    return myName + " " + myHost + ":" + myPort + ", path mappings " + (myUsePathMappings ? "on " : "off ") + myMappings;
  }
}
