// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment.ui.auth;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.plugins.webDeployment.config.Deployable;

import javax.swing.JComponent;

public final class AuthHelper {
  public static boolean ensureAuthSpecified(Project project, Deployable deployable, JComponent component) {
    return deployable != null &&
           (!deployable.getAccessType().isProtocolBased() || StringUtil.isNotEmpty(deployable.getServer().getFileTransferConfig().getUserName()));
  }
}
