// Stand-in for the PHP plug-in.
package com.jetbrains.php.run.webApp;

import com.intellij.execution.configurations.RunConfiguration;

public class PhpWebAppRunConfiguration implements RunConfiguration {
}
