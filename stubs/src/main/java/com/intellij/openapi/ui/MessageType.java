// Stand-in for the IDE platform.
package com.intellij.openapi.ui;

public enum MessageType {
  INFO, WARNING, ERROR
}
