// Stand-in for the PHP plug-in.
package com.jetbrains.php.deployment;

import com.intellij.util.PathMappingSettings;

import java.util.List;

import javax.swing.JComponent;

public interface DeploymentMappingsForm {
  JComponent getComponent();

  boolean hasAutoDetectedMappings();

  List<PathMappingSettings.PathMapping> getPathMappings();

  void disposeUI();
}
