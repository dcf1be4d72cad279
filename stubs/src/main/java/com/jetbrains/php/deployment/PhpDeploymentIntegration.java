// Stand-in for the PHP plug-in.
package com.jetbrains.php.deployment;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.config.servers.PhpServer;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;

public interface PhpDeploymentIntegration {
  RemoteValidationForm createRemoteValidationForm(Project project, JPanel panel, JLabel label);

  String validateUrl(String url);

  String getBrowseButtonText();

  DeploymentMappingsForm createDeploymentMappingsForm(String remoteFilePath, List<Project> allProjects,
                                                      List<Project> projectsWithPathMappings,
                                                               Consumer<VirtualFile> fileProcessor);

  List<Project> findProjectsWithDeploymentMappings(List<Project> projects, String remoteFilePath);

  PhpServer showImportPathMappingsDialog(Project project);
}
