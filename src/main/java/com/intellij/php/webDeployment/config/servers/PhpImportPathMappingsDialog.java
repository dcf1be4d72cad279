/*
 * Shows the form for importing path mappings from deployment settings in a dialog and returns the
 * server it builds. The form is bound to the dialog's disposable, its component fills the dialog's
 * centre, and its UI resources are released before the dialog itself is disposed.
 */
package com.intellij.php.webDeployment.config.servers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.servers.PhpServer;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpImportPathMappingsDialog extends DialogWrapper {
  private final PhpImportPathMappingsForm myImportPathMappingsForm;

  public PhpImportPathMappingsDialog(@NotNull Project project) {
    super(false);
    myImportPathMappingsForm = new PhpImportPathMappingsForm(project, getDisposable());
    setTitle(PhpBundle.message("debug.server.import.configuration.dialog.title"));
    // Must run after the form is created, because init builds the UI through createCenterPanel,
    // which reads myImportPathMappingsForm.
    init();
  }

  @Override
  protected @Nullable JComponent createCenterPanel() {
    JPanel main = new JPanel(new BorderLayout());
    main.add(myImportPathMappingsForm.createComponent(), BorderLayout.CENTER);
    return main;
  }

  /**
   * Meant to be called after the dialog closes with OK; the form may still return null.
   */
  public @Nullable PhpServer createServer() {
    return myImportPathMappingsForm.getServer();
  }

  @Override
  protected @Nullable String getHelpId() {
    return "reference.settings.php.servers.import.from.deployment";
  }

  @Override
  protected void dispose() {
    // The form's resources are released before super.dispose tears down the dialog and its
    // disposable.
    myImportPathMappingsForm.disposeUIResources();
    super.dispose();
  }
}
