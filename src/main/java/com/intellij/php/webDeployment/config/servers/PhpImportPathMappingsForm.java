/*
 * Builds a PhpServer from the deployment server picked in a combo box. createComponent places the
 * combo beside a label. getServer reads the selection on each call and copies the server's name,
 * its URL's host and port, and its deployment mappings. disposeUIResources releases the combo.
 */
package com.intellij.php.webDeployment.config.servers;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBLabel;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.servers.PhpServer;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.ui.WebServerCombo;

import java.awt.BorderLayout;
import java.net.URI;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes a PHP server from a deployment server of the project: its name, the host and port of its
 * web URL, and its deployment mappings as path mappings.
 */
public class PhpImportPathMappingsForm {
  private final Project myProject;
  private final WebServerCombo myWebServerCombo = new WebServerCombo(false, -1, false, false);

  public PhpImportPathMappingsForm(@NotNull Project project, @NotNull Disposable parent) {
    myProject = project;
    myWebServerCombo.setProject(project);
    myWebServerCombo.resetToServerOrGroup(null);
    // Disposing the parent therefore also releases the combo, even if disposeUIResources is never
    // called.
    Disposer.register(parent, myWebServerCombo);
  }

  public @NotNull JComponent createComponent() {
    JPanel panel = new JPanel(new BorderLayout(5, 0));
    JBLabel label = new JBLabel(PhpBundle.message("debug.server.detect.path.mappings.from.deployment.server.label"));
    label.setLabelFor(myWebServerCombo);
    panel.add(label, BorderLayout.WEST);
    panel.add(myWebServerCombo, BorderLayout.CENTER);
    return panel;
  }

  public @Nullable PhpServer getServer() {
    WebServerConfig webConfig = myWebServerCombo.getSelectedServer();
    if (webConfig == null) {
      // No selection means there is nothing to import.
      return null;
    }
    URI url = URI.create(webConfig.getUrl());
    PhpServer server = new PhpServer();
    server.setName(webConfig.getName());
    // Worked example with the next line: an https URL for localhost with no port gives port 443. A
    // URL with port 8081 keeps 8081. Any other scheme without a port gets 80.
    server.setHost(url.getHost());
    // Without a port in the URL, the scheme's default one.
    server.setPort(url.getPort() != -1 ? url.getPort() : "https".equals(url.getScheme()) ? 443 : 80);
    server.setUsePathMappings(true);
    server.setMappings(PhpPathMappingsConverter.getMappings(myProject, webConfig, ""));
    return server;
  }

  public void disposeUIResources() {
    Disposer.dispose(myWebServerCombo);
  }
}
