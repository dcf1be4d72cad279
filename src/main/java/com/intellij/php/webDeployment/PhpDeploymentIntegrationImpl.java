/*
 * Connects the PHP debugger's deployment hooks to the web deployment plugin: it creates validation
 * and path-mapping forms, checks URLs, supplies the browse button label and runs the import
 * dialog. findProjectsWithDeploymentMappings scans the given projects under a progress dialog and
 * keeps those that have deployment servers, have detection of path mappings from deployment turned
 * on, and have a server whose mappings resolve the remote file to an existing local file.
 * createDeploymentMappingsForm then chooses a form depending on whether that scan found any
 * project.
 */
package com.intellij.php.webDeployment;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.php.webDeployment.config.servers.PhpImportPathMappingsDialog;
import com.intellij.php.webDeployment.config.servers.PhpPathMappingsConverter;
import com.intellij.php.webDeployment.debug.ui.PhpMappingsFromDeploymentDetectorForm;
import com.intellij.php.webDeployment.debug.ui.PhpMappingsFromDeploymentImporterForm;
import com.intellij.php.webDeployment.debug.validation.PhpRemoteWebServerValidationForm;
import com.intellij.util.SmartList;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.servers.PhpServer;
import com.jetbrains.php.debug.PhpProjectDebugConfiguration;
import com.jetbrains.php.deployment.DeploymentMappingsForm;
import com.jetbrains.php.deployment.PhpDeploymentIntegration;
import com.jetbrains.php.deployment.RemoteValidationForm;
import com.jetbrains.plugins.webDeployment.PublishUtils;
import com.jetbrains.plugins.webDeployment.WDBundle;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpDeploymentIntegrationImpl implements PhpDeploymentIntegration {
  @Override
  public @NotNull RemoteValidationForm createRemoteValidationForm(@NotNull Project project,
                                                                  @NotNull JPanel panel,
                                                                  @NotNull JLabel label) {
    return new PhpRemoteWebServerValidationForm(project, panel, label);
  }

  @Override
  public @Nullable String validateUrl(@NotNull String url) {
    return PublishUtils.validateUrl(url);
  }

  @Override
  public @NotNull String getBrowseButtonText() {
    return WDBundle.message("server.form.browse");
  }

  @Override
  public @NotNull DeploymentMappingsForm createDeploymentMappingsForm(@NotNull String remoteFilePath,
                                                                      @NotNull List<Project> allProjects,
                                                                      @NotNull List<Project> projectsWithPathMappings,
                                                                      @Nullable Consumer<VirtualFile> fileProcessor) {
    // With no matching project the importer form gets every project so the user can pick one and
    // set mappings up; otherwise the detector form gets only the projects whose mappings already
    // resolve the path.
    if (projectsWithPathMappings.isEmpty()) {
      return new PhpMappingsFromDeploymentImporterForm(remoteFilePath, allProjects, fileProcessor);
    }
    return new PhpMappingsFromDeploymentDetectorForm(remoteFilePath, projectsWithPathMappings, fileProcessor);
  }

  @Override
  public @NotNull List<Project> findProjectsWithDeploymentMappings(@NotNull List<Project> projects, @NotNull String remoteFilePath) {
    // Filled inside the progress task; runProcessWithProgressSynchronously blocks until the task
    // ends or is cancelled, so the list is complete or partial by the time it is returned.
    List<Project> result = new SmartList<>();
    // The trailing arguments give the dialog title, allow cancellation (true) and tie it to no
    // project (null).
    ProgressManager.getInstance().runProcessWithProgressSynchronously(() -> {
      WebServerConfig.RemotePath path = new WebServerConfig.RemotePath(remoteFilePath);
      // Held as a double so i / total divides in floating point, e.g. i = 1 of 4 projects gives
      // 0.25 instead of integer 0.
      double total = projects.size();
      for (int i = 0; i < projects.size(); i++) {
        Project project = projects.get(i);
        // Projects without servers or with detection switched off are skipped before any progress
        // text is shown for them.
        List<WebServerConfig> servers = GroupedServersConfigManager.getInstance(project).getFlattenedServers();
        if (servers.isEmpty()) {
          continue;
        }
        PhpProjectDebugConfiguration.State state = PhpProjectDebugConfiguration.getInstance(project).getState();
        if (!state.isDetectPathMappingsFromDeploymentConfigurations()) {
          continue;
        }
        ProgressManager.progress(PhpBundle.message("debug.server.detect.path.mappings.from.deployment.progress", project.getName()));
        // The fraction comes from the index before the project is checked, so with 4 projects the
        // bar reaches 0.75 at most.
        ProgressManager.getInstance().getProgressIndicator().setFraction(i / total);
        if (hasSuitableMappings(project, servers, path)) {
          result.add(project);
        }
      }
    }, PhpBundle.message("debug.server.detect.path.mappings.from.deployment"), true, null);
    return result;
  }

  /**
   * Returns true on the first server whose mappings turn the remote path into a local file that
   * exists; the remaining servers are not tried.
   */
  private static boolean hasSuitableMappings(@NotNull Project project, @NotNull List<? extends WebServerConfig> servers, @NotNull WebServerConfig.RemotePath path) {
    PublishConfig publishConfig = PublishConfig.getInstance(project);
    for (WebServerConfig server : servers) {
      VirtualFile localFile = PhpPathMappingsConverter.findLocalFile(path, server, publishConfig);
      if (localFile != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  public @Nullable PhpServer showImportPathMappingsDialog(@NotNull Project project) {
    PhpImportPathMappingsDialog dialog = new PhpImportPathMappingsDialog(project);
    dialog.show();
    // The server is built only when the dialog closed with OK; Cancel or closing the window gives
    // null.
    return dialog.isOK() ? dialog.createServer() : null;
  }
}
