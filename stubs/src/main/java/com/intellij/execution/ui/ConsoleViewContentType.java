// Stand-in for the IDE platform.
package com.intellij.execution.ui;

public enum ConsoleViewContentType {
  NORMAL_OUTPUT, ERROR_OUTPUT
}
