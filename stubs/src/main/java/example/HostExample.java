// Example host: does the IDE's part for this plug-in and calls each of its jobs once.
package example;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.deployment.DeploymentMappingsForm;
import com.jetbrains.php.deployment.PhpDeploymentIntegration;
import com.jetbrains.php.deployment.RemoteValidationForm;
import com.jetbrains.php.run.remoteDebug.PhpRemoteDebugRunConfiguration;
import com.jetbrains.php.run.webApp.PhpWebAppRunConfiguration;
import com.jetbrains.plugins.webDeployment.UploadableRunConfigurationsFilter;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class HostExample {
  /** Arguments: project folder, deployment folder, web server URL, remote file path. */
  public static void main(String[] args) throws Exception {
    String projectFolder = new File(args[0]).getAbsolutePath();
    String deploymentFolder = new File(args[1]).getAbsolutePath();
    Project project = new Project(new File(projectFolder).getName());
    WebServerConfig server =
      new WebServerConfig("deployment", args[2], deploymentFolder, new FileTransferConfig(AccessType.MOUNT, null, 0, null, deploymentFolder));
    GroupedServersConfigManager.getInstance(project).addServer(server);
    PublishConfig.getInstance(project).setPathMappings(server.getId(), List.of(new DeploymentPathMapping(projectFolder, "/", "/")));

    PhpDeploymentIntegration integration = null;
    UploadableRunConfigurationsFilter filter = null;
    String descriptor = new String(HostExample.class.getResourceAsStream("/META-INF/plugin.xml").readAllBytes());
    // Unlike the IDE, which registers each implementation under the extension point its plugin.xml
    // entry names, this host creates every class named in any implementation attribute through its
    // no-argument constructor and keeps the last instance found of each of the two interfaces,
    // whatever extension point declared it.
    for (Matcher m = Pattern.compile("implementation=\"([^\"]+)\"").matcher(descriptor); m.find(); ) {
      Object instance = Class.forName(m.group(1)).getDeclaredConstructor().newInstance();
      if (instance instanceof PhpDeploymentIntegration found) integration = found;
      if (instance instanceof UploadableRunConfigurationsFilter found) filter = found;
    }

    List<Project> projects = integration.findProjectsWithDeploymentMappings(List.of(project), args[3]);
    System.out.println("Projects whose mappings cover the file: " + projects.stream().map(Project::getName).toList());
    DeploymentMappingsForm form = integration.createDeploymentMappingsForm(args[3], List.of(project), projects,
                                                                           file -> System.out.println("Local file: " + file));
    System.out.println("Path mappings: " + form.getPathMappings());
    form.disposeUI();

    RemoteValidationForm validationForm = integration.createRemoteValidationForm(project, new JPanel(), new JLabel());
    var validator = validationForm.createWebServerValidator(project, new JPanel());
    System.out.println("Test connection (null: it works): " + validator.testConnection());
    System.out.println("Validation: " + validator.validate(new VirtualFile(projectFolder), new JPanel()));
    validationForm.disposeUI();

    System.out.println("validateUrl(" + args[2] + "): " + integration.validateUrl(args[2]));
    System.out.println("validateUrl(not a url): " + integration.validateUrl("not a url"));
    System.out.println("Browse button: " + integration.getBrowseButtonText());
    for (RunConfiguration configuration : List.of(new PhpRemoteDebugRunConfiguration(), new PhpWebAppRunConfiguration(), new RunConfiguration() { })) {
      System.out.println("Upload before run, " + configuration.getClass().getName() + ": " + filter.isUploadBeforeRunEnabled(configuration));
    }
    if (!GraphicsEnvironment.isHeadless()) {
      System.out.println("Imported PHP server: " + integration.showImportPathMappingsDialog(project));
    }
  }
}
