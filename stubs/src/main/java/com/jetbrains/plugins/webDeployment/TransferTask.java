// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;

import java.io.IOException;
import java.util.List;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

public abstract class TransferTask extends Task.Backgroundable {
  private static final Logger LOG = Logger.getInstance(TransferTask.class);

  protected TransferTask(Project project, String title, boolean cancellable) {
    super(project, title, cancellable);
  }

  protected boolean canChangeProgressText() {
    return true;
  }

  protected boolean isTolerateSetPermissionsErrors() {
    return false;
  }

  protected void print(String text, ConsoleViewContentType contentType) {
    LOG.info(text);
  }

  protected void showBalloon(MessageType type, String text, boolean isSummary) {
    LOG.info(text);
  }

  public abstract static class ListBased extends TransferTask {
    private final PublishConfig myPublishConfig;
    private final Deployable myDeployable;

    protected ListBased(Project project, Object connectionOwner, boolean b1, PublishConfig publishConfig,
                        Deployable deployable, String title, boolean b2, boolean b3, boolean cancellable,
                        ProjectDeploymentRevisionTracker tracker, DeploymentMode mode) {
      super(project, title, cancellable);
      myPublishConfig = publishConfig;
      myDeployable = deployable;
    }

    protected abstract ResultWithErrors buildOperationsList(ExecutionContext context) throws FileSystemException;

    protected boolean doRun(ProgressIndicator indicator) {
      if (canChangeProgressText()) {
        indicator.setText(getTitle());
      }
      boolean ok = true;
      try {
        for (TransferOperation operation : buildOperationsList(new ExecutionContext(myDeployable)).myOperations) {
          print(operation.toString(), ConsoleViewContentType.NORMAL_OUTPUT);
          operation.run();
          if (operation instanceof TransferOperation.CreateRemoteFile && !setPermissions(operation.myTarget, myPublishConfig.getFilePermissions())) {
            ok &= isTolerateSetPermissionsErrors();
            print(WDBundle.message("set.permissions.failed", operation.myTarget.getName().getURI()),
                  isTolerateSetPermissionsErrors() ? ConsoleViewContentType.NORMAL_OUTPUT : ConsoleViewContentType.ERROR_OUTPUT);
          }
        }
      }
      catch (IOException e) {
        print(PublishUtils.getMessage(e, true), ConsoleViewContentType.ERROR_OUTPUT);
        ok = false;
      }
      showBalloon(ok ? MessageType.INFO : MessageType.ERROR, WDBundle.message(ok ? "transfer.done" : "transfer.failed"), true);
      return ok;
    }

    private static boolean setPermissions(FileObject file, int permissions) throws FileSystemException {
      return permissions < 0 ||
             setPermission(file::setReadable, permissions >> 2) &
             setPermission(file::setWritable, permissions >> 1) &
             setPermission(file::setExecutable, permissions);
    }

    private static boolean setPermission(PermissionSetter setter, int bits) throws FileSystemException {
      return setter.set(false, false) && ((bits & 0100) == 0 || setter.set(true, true)) && ((bits & 011) == 0 || setter.set(true, false));
    }

    private interface PermissionSetter {
      boolean set(boolean value, boolean ownerOnly) throws FileSystemException;
    }

    public static class ResultWithErrors {
      private final List<? extends TransferOperation> myOperations;

      public ResultWithErrors(List<? extends TransferOperation> operations, DeploymentPathUtils.ErrorsAndExclusions errors) {
        myOperations = operations;
      }
    }
  }
}
