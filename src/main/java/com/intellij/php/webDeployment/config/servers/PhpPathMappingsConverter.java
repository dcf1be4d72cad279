/*
 * Converts between remote server paths and local paths using web deployment settings. getMappings
 * goes from local to remote: it builds a full remote root from an optional pathToRoot and the
 * server's root, then joins it with each deployment mapping's deploy path. findLocalPath goes the
 * other way: it strips the server's root folder from a remote path, finds the nearest deployment
 * mapping for the rest and maps it to a local path, which findLocalFile looks up in the local file
 * system. getPathRemainder and its helpers give root and path the same leading separator so their
 * prefixes can be compared.
 */
package com.intellij.php.webDeployment.config.servers;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;
import com.jetbrains.plugins.webDeployment.config.AccessType;
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping;
import com.jetbrains.plugins.webDeployment.config.FileTransferConfig;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PhpPathMappingsConverter {
  private static final Logger LOG = Logger.getInstance(PhpPathMappingsConverter.class);

  public static @NotNull List<PathMappingSettings.PathMapping> getMappings(@NotNull Project project,
                                                                           @NotNull WebServerConfig webConfig,
                                                                           @NotNull String pathToRoot) {
    FileTransferConfig transferConfig = webConfig.getFileTransferConfig();
    // A mount-type server with no pathToRoot uses its web root path; in every other case the
    // transfer root folder is used.
    String root = StringUtil.isEmpty(pathToRoot) && transferConfig.getAccessType() == AccessType.MOUNT ?
                  webConfig.getRootPath().path :
                  transferConfig.getRootFolder();
    String fullPathToRoot;
    // Three cases: only the root, only pathToRoot, or both joined by DeploymentPathUtils.join with
    // '/' as separator and pathToRoot first.
    if (StringUtil.isEmpty(pathToRoot)) {
      fullPathToRoot = root.trim();
    }
    else if (StringUtil.isEmpty(root)) {
      fullPathToRoot = pathToRoot.trim();
    }
    else {
      fullPathToRoot = DeploymentPathUtils.join(pathToRoot.trim(), root.trim(), '/');
    }
    // Only one trailing separator is removed, e.g. "/var/www/" becomes "/var/www", so the later
    // join does not double it; "/var/www//" would keep one.
    if (fullPathToRoot.endsWith("/") || fullPathToRoot.endsWith("\\")) {
      fullPathToRoot = fullPathToRoot.substring(0, fullPathToRoot.length() - 1);
    }
    PublishConfig publishConfig = PublishConfig.getInstance(project);
    List<DeploymentPathMapping> mappings = publishConfig.getPathMappings(webConfig.getId());
    List<PathMappingSettings.PathMapping> pathMappings = new ArrayList<>(mappings.size());
    for (DeploymentPathMapping mapping : mappings) {
      // Mappings missing a local or deploy path are dropped, so the result can be shorter than the
      // configured list.
      if (StringUtil.isEmpty(mapping.getLocalPath()) || StringUtil.isEmpty(mapping.getDeployPath())) {
        continue;
      }
      String fullRemotePath = DeploymentPathUtils.join(fullPathToRoot, mapping.getDeployPath(), '/');
      pathMappings.add(new PathMappingSettings.PathMapping(mapping.getLocalPath(), fullRemotePath));
    }
    return pathMappings;
  }

  public static @Nullable VirtualFile findLocalFile(@NotNull WebServerConfig.RemotePath path,
                                                    @NotNull WebServerConfig server,
                                                    @NotNull PublishConfig publishConfig) {
    String localPath = findLocalPath(path, server, publishConfig);
    // An empty or null local path gives null without querying the file system; a path with no file
    // behind it also gives null.
    return StringUtil.isEmpty(localPath) ? null : LocalFileSystem.getInstance().findFileByPath(localPath);
  }

  public static @Nullable String findLocalPath(@NotNull WebServerConfig.RemotePath path,
                                               @NotNull WebServerConfig server,
                                               @NotNull PublishConfig publishConfig) {
    // Without a root folder nothing is converted and the method returns null.
    String root = server.getFileTransferConfig().getRootFolder();
    if (StringUtil.isNotEmpty(root)) {
      boolean isProtocolBased = server.getFileTransferConfig().getAccessType().isProtocolBased();
      // Protocol-based access makes a non-empty remainder start with a separator.
      String relativePath = getPathRemainder(path.path, root, isProtocolBased);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Server: " + server.getName() + " root: " + root + ", full path: " + path.path + ", relative: " + relativePath);
      }
      if (StringUtil.isNotEmpty(relativePath)) {
        WebServerConfig.RemotePath relative = new WebServerConfig.RemotePath(relativePath);
        // getFirst takes the mapping out of the returned pair; no matching mapping falls through
        // to null.
        DeploymentPathMapping mapping = publishConfig.getNearestMappingDeploy2Local(relative, false, server).getFirst();
        if (mapping != null) {
          String remainder = DeploymentPathMapping.getPathRemainderForRemotePath(relative, server, mapping.getDeployPath());
          // A path that the mapping does not cover is logged and gives null; an exact match leaves
          // an empty remainder and maps to the mapping's local path.
          if (remainder == null) {
            LOG.warn("Can not convert remote path '" + path.path + "' by '" + server.getName() + "' deployment server");
            return null;
          }
          // The whole server-relative path is mapped, not just the remainder checked above.
          return mapping.mapToLocalPath(relative, server);
        }
      }
    }
    return null;
  }

  public static @Nullable String getPathRemainder(@NotNull String remotePath,
                                                  @NotNull String pathToRoot,
                                                  boolean shouldBeRelative) {
    // A root such as "var/www" becomes "/var/www" when the remote path is "/var/www/a.php", so
    // both are compared in the same form.
    if (isRelative(remotePath)) {
      pathToRoot = ensureRelative(pathToRoot);
    }
    String relativePath = DeploymentPathUtils.getPathRemainder(pathToRoot, remotePath, true);
    // When shouldBeRelative is set, a non-empty remainder such as "a.php" becomes "/a.php"; an
    // empty or null remainder is returned unchanged.
    return shouldBeRelative && StringUtil.isNotEmpty(relativePath) ? ensureRelative(relativePath) : relativePath;
  }

  /**
   * A missing separator is added as "/"; a path that already starts with "\" is left as it is.
   */
  private static @NotNull String ensureRelative(@NotNull String path) {
    return isRelative(path) ? path : "/" + path;
  }

  // A path counts as "relative" (to the server root) when it starts with a separator.
  private static boolean isRelative(@NotNull String path) {
    return path.startsWith("/") || path.startsWith("\\");
  }
}
