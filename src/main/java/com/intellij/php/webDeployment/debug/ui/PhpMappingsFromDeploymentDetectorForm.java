/*
 * Lets the user pick one of the given projects and then one of its deployment servers, shows the
 * local file that the remote path maps to under that server, and offers that server's deployment
 * mappings as PHP path mappings. The constructor lays out the rows and wires the listeners: a
 * project change re-points the server combo, and a server change recomputes the local file and
 * hands it to the optional callback. The protected hooks all run from the constructor, and
 * getPathMappings reads the combo only when it is called.
 */
package com.intellij.php.webDeployment.debug.ui;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.php.webDeployment.config.servers.PhpPathMappingsConverter;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.deployment.DeploymentMappingsForm;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.ui.WebServerCombo;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the deployment mappings of a project into PHP path mappings for a remote file that a debug
 * session reported. It lists the projects whose deployment mappings cover that file.
 */
public class PhpMappingsFromDeploymentDetectorForm implements DeploymentMappingsForm {
  private static final Logger LOG = Logger.getInstance(PhpMappingsFromDeploymentDetectorForm.class);

  protected final JPanel myMainPanel = new JPanel(new BorderLayout());
  protected final JPanel myConfigurationPanel = new JPanel(new GridBagLayout());
  /**
   * Its list follows the selected project and is narrowed by the filter from
   * createWebServerFilter.
   */
  protected final WebServerCombo myWebServerCombo = new WebServerCombo(false, -1, false, false);
  private final JBLabel myLocalFileLabel = new JBLabel();
  private final List<Project> myProjects;
  private final JComboBox<String> myProjectCombo;
  private final WebServerConfig.RemotePath myRemoteFilePath;
  /**
   * Receives every local file that is found; null means no one is told.
   */
  @Nullable private final Consumer<VirtualFile> mySelectedFileProcessor;

  public PhpMappingsFromDeploymentDetectorForm(@NotNull String remoteFilePath,
                                               @NotNull List<Project> projects,
                                               @Nullable Consumer<VirtualFile> selectedFileProcessor) {
    myRemoteFilePath = new WebServerConfig.RemotePath(remoteFilePath);
    myProjects = projects;
    mySelectedFileProcessor = selectedFileProcessor;
    // Methods that a subclass overrides run here before the subclass's own fields are set.
    myProjectCombo = new JComboBox<>(projects.stream().map(Project::getName).toArray(String[]::new));
    // The filter asks for the selected project each time it runs, so it still matches after the
    // project changes.
    myWebServerCombo.setFilter(createWebServerFilter(myRemoteFilePath));
    addRow(0, "debug.server.detect.path.mappings.from.deployment.project.label", myProjectCombo);
    addRow(1, "debug.server.detect.path.mappings.from.deployment.server.label", myWebServerCombo);
    // Row 2 is left empty. GridBagLayout gives an empty row no height, so the local file row sits
    // right under the server row.
    addRow(3, "debug.server.detect.path.mappings.from.deployment.local.file.label", myLocalFileLabel);
    myMainPanel.add(createMessage(), BorderLayout.NORTH);
    myMainPanel.add(myConfigurationPanel, BorderLayout.CENTER);

    myProjectCombo.addActionListener(e -> onProjectSelected());
    // A JComboBox built from a non-empty array selects its first item, so this direct call points
    // the server combo at the first project. With no projects the index is -1 and the project is
    // null.
    onProjectSelected();
    // Added only after the initial reset, so that reset reaches no local-file listener; the next
    // line does the first update instead.
    myWebServerCombo.addActionListener(e -> updateLocalFile(getRemoteFilePath()));
    updateLocalFile(getRemoteFilePath());
  }

  private void addRow(int row, @NotNull String labelKey, @NotNull JComponent component) {
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = row;
    gc.insets = new Insets(0, 0, 0, 5);
    gc.anchor = GridBagConstraints.WEST;
    JBLabel label = new JBLabel(PhpBundle.message(labelKey));
    label.setLabelFor(component);
    myConfigurationPanel.add(label, gc);
    // The constraints object is reused, so the column, insets and fill for the component are
    // changed only after the label has been added.
    gc.gridx = 1;
    gc.insets = new Insets(0, 0, 0, 0);
    gc.fill = GridBagConstraints.HORIZONTAL;
    myConfigurationPanel.add(component, gc);
  }

  private void onProjectSelected() {
    myWebServerCombo.setProject(getSelectedProject());
    myWebServerCombo.resetToServerOrGroup(null);
  }

  protected @Nullable WebServerConfig.RemotePath getRemoteFilePath() {
    return myRemoteFilePath;
  }

  protected @NotNull Condition<WebServerConfig> createWebServerFilter(@NotNull WebServerConfig.RemotePath path) {
    return server -> PhpPathMappingsConverter.findLocalFile(path, server, PublishConfig.getInstance(getSelectedProject())) != null;
  }

  protected void updateLocalFile(@Nullable WebServerConfig.RemotePath path) {
    WebServerConfig server = myWebServerCombo.getSelectedServer();
    Project project = getSelectedProject();
    // A missing path, server or project counts as not found, without calling the converter.
    VirtualFile file = path == null || server == null || project == null ? null :
                       PhpPathMappingsConverter.findLocalFile(path, server, PublishConfig.getInstance(project));
    myLocalFileLabel.setText(file != null ? file.getPath() : PhpBundle.message("debug.server.detect.path.mappings.from.deployment.local.file.not.found"));
    if (file != null && mySelectedFileProcessor != null) {
      mySelectedFileProcessor.accept(file);
    }
  }

  protected @NotNull JBLabel createMessage() {
    return new JBLabel(PhpBundle.message("debug.server.detect.path.mappings.from.deployment.message"));
  }

  @Override
  public boolean hasAutoDetectedMappings() {
    return true;
  }

  @Override
  public @Nullable List<PathMappingSettings.PathMapping> getPathMappings() {
    WebServerConfig webConfig = myWebServerCombo.getSelectedServer();
    if (webConfig == null) {
      LOG.warn(PhpBundle.message("debug.server.can.not.detect.path.mappings.from.deployment"));
      return null;
    }
    return PhpPathMappingsConverter.getMappings(getSelectedProject(), webConfig, "");
  }

  /**
   * The name combo was filled from myProjects in the same order, so an index picks the matching
   * project; -1, meaning no selection or no projects, gives null.
   */
  protected Project getSelectedProject() {
    int index = myProjectCombo.getSelectedIndex();
    return index < 0 ? null : myProjects.get(index);
  }

  @Override
  public @NotNull JComponent getComponent() {
    return myMainPanel;
  }

  @Override
  public void disposeUI() {
    // Nothing registered this combo with a parent, so this call is what releases it.
    Disposer.dispose(myWebServerCombo);
  }
}
