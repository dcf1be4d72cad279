// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JComponent;

import org.apache.commons.vfs2.FileSystemException;

public final class PublishUtils {
  public static String getMessage(Throwable throwable, boolean full) {
    StringBuilder message = new StringBuilder(String.valueOf(throwable.getMessage()));
    for (Throwable cause = throwable.getCause(); full && cause != null; cause = cause.getCause()) {
      message.append(": ").append(cause.getMessage());
    }
    return message.toString();
  }

  public static void testConnection(Deployable deployable, JComponent component, String title, boolean b)
    throws FileSystemException {
    new ExecutionContext(deployable).findRemoteFile(new WebServerConfig.RemotePath(""), false).getChildren();
  }

  public static String validateUrl(String url) {
    try {
      URI uri = new URI(url);
      if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null) {
        return null;
      }
    }
    catch (URISyntaxException ignored) {
    }
    return WDBundle.message("url.invalid", url);
  }
}
