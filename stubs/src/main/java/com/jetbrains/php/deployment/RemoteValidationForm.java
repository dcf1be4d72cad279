// Stand-in for the PHP plug-in.
package com.jetbrains.php.deployment;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.debug.validation.PhpWebServerValidationCache;
import com.jetbrains.php.debug.validation.PhpWebServerValidator;

import javax.swing.JPanel;

public interface RemoteValidationForm {
  PhpWebServerValidator createWebServerValidator(Project project, JPanel parentPanel);

  void setVisible(boolean visible);

  boolean isValid();

  void apply(PhpWebServerValidationCache.State state);

  void reset(Project project, PhpWebServerValidationCache.State state);

  void disposeUI();
}
