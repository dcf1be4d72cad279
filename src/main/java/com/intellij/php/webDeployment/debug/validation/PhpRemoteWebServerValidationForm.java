/*
 * Offers a deployment-server combo box as the target for remote web-server validation, placed in
 * the caller's panel and wired to its label. It builds a validator for the selected server, and it
 * saves that server's id to the validation cache state or restores the selection from it. isValid
 * reports whether any server is selected.
 */
package com.intellij.php.webDeployment.debug.validation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.jetbrains.php.debug.validation.PhpWebServerValidationCache;
import com.jetbrains.php.debug.validation.PhpWebServerValidator;
import com.jetbrains.php.deployment.RemoteValidationForm;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.ui.WebServerCombo;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class PhpRemoteWebServerValidationForm implements RemoteValidationForm {

  @NotNull
  private final WebServerCombo myWebServerCombo;

  public PhpRemoteWebServerValidationForm(@NotNull Project project,
                                          @NotNull JPanel panel,
                                          @NotNull JLabel label) {
    myWebServerCombo = new WebServerCombo(false, -1, false, false);
    // Fixes the preferred width at 200 pixels and keeps the combo's own preferred height.
    myWebServerCombo.setPreferredSize(new Dimension(200, myWebServerCombo.getPreferredSize().height));
    myWebServerCombo.setProject(project);
    myWebServerCombo.resetToServerOrGroup(null);

    panel.setLayout(new BorderLayout());
    panel.add(myWebServerCombo, BorderLayout.CENTER);
    label.setLabelFor(myWebServerCombo);
  }

  @NotNull
  @Override
  public PhpWebServerValidator createWebServerValidator(@NotNull Project project, @NotNull JPanel parentPanel) {
    // Passes whatever server is selected, which may be null; isValid is the check for that case.
    return new PhpRemoteWebServerValidator(project, Deployable.create(myWebServerCombo.getSelectedServer(), project), parentPanel);
  }

  @Override
  public void setVisible(boolean visible) {
    myWebServerCombo.setVisible(visible);
  }

  @Override
  public boolean isValid() {
    return myWebServerCombo.getSelectedServer() != null;
  }

  @Override
  public void apply(@NotNull PhpWebServerValidationCache.State state) {
    WebServerConfig selectedServer = myWebServerCombo.getSelectedServer();

    // With no selection, the state keeps its previous server id.
    if (selectedServer != null) {
      state.setDeploymentServerId(selectedServer.getId());
    }
  }

  @Override
  public void reset(@NotNull Project project, @NotNull PhpWebServerValidationCache.State state) {
    WebServerConfig server = GroupedServersConfigManager.getInstance(project).findServer(state.getDeploymentServerId());

    // An id that no longer matches a server leaves the current selection unchanged.
    if (server != null) {
      myWebServerCombo.selectServer(server);
    }
  }

  @Override
  public void disposeUI() {
    Disposer.dispose(myWebServerCombo);
  }
}
