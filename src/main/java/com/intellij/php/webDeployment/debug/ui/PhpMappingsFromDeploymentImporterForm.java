/*
 * Adds a typed deployment-root field to the deployment-based path-mapping form and uses it to turn
 * the remote file path into a path relative to that root. Edits in the field are debounced through
 * an alarm, then updateLocalFilePath stores the relative path in a volatile field and hands it to
 * updateLocalFile. The superclass reads that stored path back through getRemoteFilePath.
 * getPathMappings builds mappings from the selected server and the same root text. disposeUI must
 * run last: it detaches the listener, blocks further scheduling and disposes the alarm.
 */
package com.intellij.php.webDeployment.debug.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.php.webDeployment.config.servers.PhpPathMappingsConverter;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.Alarm;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpMappingsFromDeploymentImporterForm extends PhpMappingsFromDeploymentDetectorForm {
  private static final Logger LOG = Logger.getInstance(PhpMappingsFromDeploymentImporterForm.class);

  /**
   * Sits in column 1 of row 2 of myConfigurationPanel, to the right of its label in column 0.
   */
  private final JTextField myDeploymentRootField;
  private final DocumentAdapter myPathTextFieldListener;
  @NotNull private final Disposable myDisposable;
  /**
   * Volatile because it is written by the alarm's deferred request and read through
   * getRemoteFilePath; null means no usable root or an empty remainder.
   */
  private volatile WebServerConfig.RemotePath myRelativeRemotePath;
  @NotNull private final Alarm myReloadAlarm;

  /**
   * Set only by disposeUI; once true, scheduleInfoComputation schedules nothing more.
   */
  private boolean myDisposed = false;

  public PhpMappingsFromDeploymentImporterForm(@NotNull String remoteFilePath,
                                               @NotNull List<Project> projects,
                                               @Nullable Consumer<VirtualFile> selectedFileProcessor) {
    super(remoteFilePath, projects, selectedFileProcessor);

    myDisposable = Disposer.newDisposable();
    // Tied to myDisposable, so disposing it in disposeUI also disposes the alarm.
    myReloadAlarm = new Alarm(myMainPanel, myDisposable);

    myDeploymentRootField = new JTextField();

    // The same constraints object is reused for the label and the field, so insets, gridx and fill
    // are changed between the two add calls.
    final GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(0, 0, 0, 5);
    gc.gridx = 0;
    gc.gridy = 2;
    final JBLabel label = new JBLabel();
    label.setText(PhpBundle.message("debug.server.import.from.deployment.deployment.root.label"));
    label.setLabelFor(myDeploymentRootField);
    myConfigurationPanel.add(label, gc);

    myPathTextFieldListener = new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull final DocumentEvent e) {
        scheduleInfoComputation(remoteFilePath);
      }
    };
    myDeploymentRootField.getDocument().addDocumentListener(myPathTextFieldListener);
    gc.insets = new Insets(0, 0, 0, 0);
    gc.gridx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    myConfigurationPanel.add(myDeploymentRootField, gc);
  }

  @Override
  public boolean hasAutoDetectedMappings() {
    return false;
  }

  @Nullable
  @Override
  protected WebServerConfig.RemotePath getRemoteFilePath() {
    return myRelativeRemotePath;
  }

  private void scheduleInfoComputation(@NotNull String remotePath) {
    // Guards against edits that arrive after disposeUI has disposed the alarm.
    if (myDisposed) return;

    // Debounce: each edit cancels the pending request. For example, three keystrokes 50 ms apart
    // produce one update, 200 ms after the last one.
    myReloadAlarm.cancelAllRequests();
    myReloadAlarm.addComponentRequest(() -> updateLocalFilePath(remotePath), 200);
  }

  public void updateLocalFilePath(@NotNull String remotePath) {
    String pathToRoot = getPathToDeploymentRoot();
    // An empty root skips getPathRemainder and clears the relative path.
    if (StringUtil.isNotEmpty(pathToRoot)) {
      String relative = PhpPathMappingsConverter.getPathRemainder(remotePath, pathToRoot, true);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Update local file path, deployment root: " + pathToRoot + ", full path: " + remotePath + ", relative: " + relative);
      }
      // An empty remainder is stored as null rather than as an empty RemotePath.
      myRelativeRemotePath = StringUtil.isEmpty(relative) ? null : new WebServerConfig.RemotePath(relative);
    } else {
      myRelativeRemotePath = null;
    }

    // Runs on both branches, so clearing the root also clears the superclass's local file.
    updateLocalFile(myRelativeRemotePath);
  }

  @NotNull
  @Override
  protected JBLabel createMessage() {
    JBLabel label = new JBLabel();
    label.setText(PhpBundle.message("debug.server.import.from.deployment.no.deployment.configurations.message"));
    label.setIcon(UIUtil.getBalloonWarningIcon());
    label.setToolTipText(PhpBundle.message("debug.server.import.from.deployment.no.deployment.configurations.tooltip"));
    return label;
  }

  @NotNull
  @Override
  protected Condition<WebServerConfig> createWebServerFilter(@NotNull WebServerConfig.RemotePath path) {
    // Accepts every server, so no configured server is hidden by the remote path.
    return Conditions.alwaysTrue();
  }

  @NotNull
  private String getPathToDeploymentRoot() {
    // The field is null only if this runs before the constructor assigns it, for example from the
    // superclass constructor; the result is then an empty root.
    return myDeploymentRootField == null ? "" : StringUtil.notNullize(myDeploymentRootField.getText());
  }

  @Nullable
  @Override
  public List<PathMappingSettings.PathMapping> getPathMappings() {
    WebServerConfig webConfig = myWebServerCombo.getSelectedServer();

    // With no server selected, it logs a warning and returns null instead of mappings.
    if (webConfig == null) {
      LOG.warn(PhpBundle.message("debug.server.can.not.detect.path.mappings.from.deployment"));
      return null;
    }

    return PhpPathMappingsConverter.getMappings(getSelectedProject(), webConfig, getPathToDeploymentRoot());
  }

  @Override
  public void disposeUI() {
    super.disposeUI();

    // Detaches the listener before the alarm is disposed, so later text changes schedule nothing.
    myDeploymentRootField.getDocument().removeDocumentListener(myPathTextFieldListener);
    myDisposed = true;
    Disposer.dispose(myDisposable);
  }
}
