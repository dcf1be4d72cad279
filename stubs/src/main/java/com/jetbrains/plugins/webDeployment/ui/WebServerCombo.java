// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.jetbrains.plugins.webDeployment.config.GroupedServersConfigManager;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class WebServerCombo extends JComboBox<WebServerConfig> implements Disposable {
  private Condition<WebServerConfig> myFilter = Conditions.alwaysTrue();

  public WebServerCombo(boolean b1, int i, boolean b2, boolean b3) {
  }

  public void setFilter(Condition<WebServerConfig> filter) {
    myFilter = filter;
  }

  public void setProject(Project project) {
    WebServerConfig[] servers = project == null ? new WebServerConfig[0] :
                                GroupedServersConfigManager.getInstance(project).getFlattenedServers().stream()
                                  .filter(myFilter::value).toArray(WebServerConfig[]::new);
    setModel(new DefaultComboBoxModel<>(servers));
  }

  public void resetToServerOrGroup(WebServerConfig server) {
    setSelectedItem(server != null || getItemCount() == 0 ? server : getItemAt(0));
  }

  public WebServerConfig getSelectedServer() {
    return (WebServerConfig)getSelectedItem();
  }

  public void selectServer(WebServerConfig server) {
    setSelectedItem(server);
  }

  @Override
  public void dispose() {
  }
}
