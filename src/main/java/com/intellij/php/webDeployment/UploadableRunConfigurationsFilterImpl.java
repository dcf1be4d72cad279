/*
 * Allows "upload before run" only for PHP remote debug and PHP web application run configurations;
 * every other type, and null, gives false.
 */
package com.intellij.php.webDeployment;

import com.intellij.execution.configurations.RunConfiguration;
import com.jetbrains.php.run.remoteDebug.PhpRemoteDebugRunConfiguration;
import com.jetbrains.php.run.webApp.PhpWebAppRunConfiguration;
import com.jetbrains.plugins.webDeployment.UploadableRunConfigurationsFilter;

public final class UploadableRunConfigurationsFilterImpl implements UploadableRunConfigurationsFilter {
  @Override
  public boolean isUploadBeforeRunEnabled(RunConfiguration runConfiguration) {
    return runConfiguration instanceof PhpRemoteDebugRunConfiguration || runConfiguration instanceof PhpWebAppRunConfiguration;
  }
}
