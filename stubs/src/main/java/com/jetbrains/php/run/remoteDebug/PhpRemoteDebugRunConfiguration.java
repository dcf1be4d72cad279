// Stand-in for the PHP plug-in.
package com.jetbrains.php.run.remoteDebug;

import com.intellij.execution.configurations.RunConfiguration;

public class PhpRemoteDebugRunConfiguration implements RunConfiguration {
}
