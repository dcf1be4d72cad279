// Stand-in for the IDE platform.
package com.intellij.execution.configurations;

public interface RunConfiguration {
}
