// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

import com.intellij.execution.configurations.RunConfiguration;

public interface UploadableRunConfigurationsFilter {
  boolean isUploadBeforeRunEnabled(RunConfiguration runConfiguration);
}
