/*
 * Checks a PHP web server setup against a remote deployment target by uploading a small validation
 * script over the deployment connection and deleting it afterwards. The class fills in hooks of
 * the base validator. validateWebServerConfiguration checks the path mapping and credentials, and
 * getWebPathToValidationDir gives the URL path of the validation directory. uploadScript writes
 * the script's remote path into the shared Ref, and cleanup reads that Ref back to delete the
 * file. With no deployable, or one that needs no transfer, upload and cleanup use the base class
 * behaviour. Transfers run as TransferScriptTask, which collects error output and can block its
 * caller until the transfer ends.
 */
package com.intellij.php.webDeployment.debug.validation;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.ProgressWrapper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.SmartList;
import com.intellij.util.concurrency.Semaphore;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpInfoValidationMessage;
import com.jetbrains.php.debug.validation.PhpWebServerValidator;
import com.jetbrains.plugins.webDeployment.ConnectionOwnerFactory;
import com.jetbrains.plugins.webDeployment.DeploymentMode;
import com.jetbrains.plugins.webDeployment.DeploymentPathUtils;
import com.jetbrains.plugins.webDeployment.ExecutionContext;
import com.jetbrains.plugins.webDeployment.ProjectDeploymentRevisionTracker;
import com.jetbrains.plugins.webDeployment.PublishUtils;
import com.jetbrains.plugins.webDeployment.TransferOperation;
import com.jetbrains.plugins.webDeployment.TransferTask;
import com.jetbrains.plugins.webDeployment.WDBundle;
import com.jetbrains.plugins.webDeployment.config.Deployable;
import com.jetbrains.plugins.webDeployment.config.DeploymentPathMapping;
import com.jetbrains.plugins.webDeployment.config.PublishConfig;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.ui.auth.AuthHelper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.FileType;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRemoteWebServerValidator extends PhpWebServerValidator {
  private static final Logger LOG = Logger.getInstance(PhpRemoteWebServerValidator.class);

  /**
   * May be null; each method that uploads or cleans up checks it before use, and
   * validateWebServerConfiguration reports a missing deployable as a failure.
   */
  protected final Deployable myDeployable;
  private final PublishConfig myPublishConfig;
  private final JComponent myParent;

  public PhpRemoteWebServerValidator(@NotNull final Project project,
                                     @Nullable final Deployable server,
                                     @NotNull final JComponent parent) {
    super(project);
    myParent = parent;
    myDeployable = server;

    myPublishConfig = PublishConfig.getInstance(project).clone(); // work on a copy, the project's settings stay unchanged

    // Applies only to the cloned config used by the validation transfers below.
    myPublishConfig.setOverwriteAll(false);

    // deploy PHP file with rw-r--r-- permissions
    myPublishConfig.setFilePermissions(0644);
  }

  @Nullable
  @NlsSafe
  @Override
  protected String getMessage(final Throwable throwable, final boolean full) {
    // The full flag is ignored; the message is always built in its short form.
    return PublishUtils.getMessage(throwable, false);
  }

  @Nullable
  @Override
  protected @NlsContexts.Label String doTestConnection() {
    // Returns a label on failure and null on success; a missing credential ends the test before
    // any connection is tried.
    if (!AuthHelper.ensureAuthSpecified(myProject, myDeployable, myParent)) {
      return PhpBundle.message("label.authentication.data.not.specified");
    }
    try {
      final String title = WDBundle.message("test.connection", myDeployable.getAccessType().getTitle());
      // A FileSystemException from the connection test becomes the returned failure label through
      // its message.
      PublishUtils.testConnection(myDeployable, myParent, title, false);
      return null;
    }
    catch (FileSystemException e) {
      return e.getMessage();
    }
  }

  @Override
  protected @NotNull PhpInfoValidationMessage getMessageForNotAFileException(@NotNull @NlsSafe String path,
                                                                            @NotNull @NlsSafe String webPath,
                                                                            @Nullable String originalException) {
    //noinspection DialogTitleCapitalization
    final String presentableWebPath = StringUtil.endsWith(webPath, "/") ? webPath : webPath + "/";
    // Without a deployable the text says "remote"; otherwise the server name is wrapped in bold
    // HTML tags.
    final String deploymentServerName = myDeployable == null ? "remote" : "<b>" + myDeployable.getName() + "</b>";
    final HtmlBuilder builder = new HtmlBuilder();
    builder.append(PhpBundle.message("validation.script.will.be.created.in.0.directory.and.deployed.to.the.1.server",
                                     HtmlChunk.text("'" + path + "'").bold().toString(),
                                     deploymentServerName))
      .br();
    // Uses the web path with a trailing slash added when it is missing, so "/app" is shown as
    // '/app/' and "/app/" stays unchanged.
    builder.append(PhpBundle.message("files.in.the.remote.directory.should.be.accessible.by.0.request",
                                     HtmlChunk.text("'" + presentableWebPath + "'").bold().toString()))
      .br();
    // The link's target is the identifier string given here, not a URL.
    builder.append(
      PhpBundle.message("follow.this.0.for.more.information.about.path.mappings",
                        HtmlChunk.link("deployment.configure.server.remote", PhpBundle.message("link")).toString()));

    // The cause is added after two line breaks, and only when it is neither null nor empty.
    if (StringUtil.isNotEmpty(originalException)) {
      builder.append(HtmlChunk.br()).append(HtmlChunk.br());
      builder.append(PhpBundle.message("caused.by.0", originalException));
    }
    return PhpInfoValidationMessage.failed(PhpBundle.message("php.web.server.validation.script.result.path.mapping.check", path),
                                      builder.toString());
  }

  @Override
  protected @Nullable @NlsContexts.Label String validateWebServerConfiguration(@NotNull final VirtualFile baseDir, @NotNull final JComponent parentComponent) {
    if (myDeployable == null) return PhpBundle.message("php.web.server.validation.failed.to.find.deployment.settings");
    // Looks up the deployment mapping nearest to the local base directory; only the first element
    // of the returned pair is used.
    final DeploymentPathMapping deploymentPath = myPublishConfig.getNearestMappingForLocal(baseDir.getPath(), false, true, true, myDeployable).getFirst();
    // A missing or web-path-less mapping and missing credentials are failures only for deployables
    // that need a transfer; all other deployables pass with null.
    if (myDeployable.needsTransfer() && (deploymentPath == null || !deploymentPath.isWebPathValid())) {
      return PhpBundle.message("php.web.server.validation.failed.to.map.deployment.folder");
    }
    else if (myDeployable.needsTransfer() && !AuthHelper.ensureAuthSpecified(myProject, myDeployable, parentComponent)) {
      return PhpBundle.message("php.web.server.validation.failed.to.deploy.validation.script");
    }
    return null;
  }

  @Override
  protected String getWebPathToValidationDir(@NotNull final VirtualFile baseDir) {
    // Maps the local base directory to its web path through the cloned config and the current
    // deployable.
    return myPublishConfig.mapToWebPath(baseDir.getPath(), myDeployable);
  }

  @Override
  protected boolean uploadScript(@NotNull final VirtualFile baseDir, @NotNull final Ref<Object> script, @NotNull List<PhpInfoValidationMessage> messages) {
    // Only deployables that need a transfer are uploaded here; the rest, including a null
    // deployable, go to the base implementation.
    if (myDeployable != null && myDeployable.needsTransfer()) {
      final TransferScriptTask task = new TransferScriptTask(myProject, myPublishConfig, myDeployable,
                                                             PhpBundle.message("php.web.server.validation.uploading.validation.script", myDeployable.getName()), true) {
        @NotNull
        @Override
        protected TransferTask.ListBased.ResultWithErrors buildOperationsList(ExecutionContext context) throws FileSystemException {
          final List<TransferOperation> operations = new ArrayList<>();
          // The mapping is looked up again inside the task; the assertion relies on
          // validateWebServerConfiguration having already rejected a missing or invalid one.
          final DeploymentPathMapping launcherMapping =
            myPublishConfig.getNearestMappingForLocal(baseDir.getPath(), false, true, true, PhpRemoteWebServerValidator.this.myDeployable).getFirst();
          LOG.assertTrue(launcherMapping != null && launcherMapping.isWebPathValid(), "no valid mapping for " + baseDir.getPath());
          // No local file exists at this path; it is built only so the mapping can turn it into
          // the remote target path.
          String launcherFakeLocalPath = DeploymentPathUtils.join(baseDir.getPath(), "_intellij_phpdebug_validator.php");
          // The mapped remote path is stored for cleanup, which deletes it only when the value is
          // a WebServerConfig.RemotePath.
          script.set(launcherMapping.mapToDeployPath(launcherFakeLocalPath, PhpRemoteWebServerValidator.this.myDeployable));
          final FileObject launcherFileTarget =
            context.findRemoteFile(launcherMapping.mapToDeployPath(launcherFakeLocalPath, PhpRemoteWebServerValidator.this.myDeployable), true);
          if (LOG.isDebugEnabled()) {
            LOG.debug("Launcher file path: " + launcherFileTarget.getName().getURI());
          }
          // The script text comes from getLauncherText and is written straight to the remote file
          // object.
          operations.add(new TransferOperation.CreateRemoteFile(getLauncherText(), launcherFileTarget));
          return new TransferTask.ListBased.ResultWithErrors(operations, new DeploymentPathUtils.ErrorsAndExclusions());
        }
      };
      // execute blocks until the transfer ends and returns whether it succeeded.
      boolean uploaded = task.execute();
      if (!uploaded) {
        // On failure, each line the task printed as error output becomes a failed validation
        // message.
        for (@Nls String error : task.getErrors()) {
          messages.add(PhpInfoValidationMessage.failed(error));
        }
      }
      return uploaded;
    }
    return super.uploadScript(baseDir, script, messages);
  }

  @Override
  protected void cleanup(@NotNull VirtualFile baseDir, @NotNull Ref<Object> script) {
    if (myDeployable != null && myDeployable.needsTransfer() && script.get() instanceof WebServerConfig.RemotePath remotePath) {
      // The delete is queued later on the event thread and nothing waits for it, so cleanup
      // returns before the file is removed.
      ApplicationManager.getApplication().invokeLater(() -> {
        new TransferScriptTask(myProject, myPublishConfig, myDeployable,
                               PhpBundle.message("cleaning.up", myDeployable.getName()), true) {
          @NotNull
          @Override
          protected TransferTask.ListBased.ResultWithErrors buildOperationsList(ExecutionContext context)
            throws FileSystemException {
            final List<TransferOperation.Delete> result = new ArrayList<>();
            FileObject file = context.findRemoteFile(remotePath, true);

            // A path that no longer exists adds no operation; a folder at that path is deleted as
            // a folder.
            if (file.exists()) {
              result.add(new TransferOperation.Delete(file, file.getType() == FileType.FOLDER, true));
            }
            return new TransferTask.ListBased.ResultWithErrors(result, new DeploymentPathUtils.ErrorsAndExclusions());
          }
        }.queue();
      });
    }
    else {
      super.cleanup(baseDir, script);
    }
  }

  /**
   * Runs one list-based transfer while keeping errors for the caller and sending other output to
   * the log instead of the console.
   */
  private abstract static class TransferScriptTask extends TransferTask.ListBased {

    /**
     * Filled by print with each error-output line and read by uploadScript after execute returns.
     */
    private final List<@Nls String> myErrors = new SmartList<>();
    /**
     * Lowered by execute before queuing and raised by run when it finishes, so execute can wait
     * for the end of the transfer.
     */
    private final Semaphore myDone = new Semaphore();
    /**
     * Volatile because run writes it on the task thread and execute reads it on the waiting
     * thread.
     */
    private volatile boolean myResult;

    TransferScriptTask(@NotNull final Project project,
                       @NotNull final PublishConfig publishConfig,
                       @NotNull final Deployable deployable,
                       @NlsContexts.ProgressTitle @NotNull final String title,
                       final boolean cancellable) {
      // Each task gets a new connection owner and uses the custom deployment mode with the
      // project's revision tracker.
      super(project, ConnectionOwnerFactory.createConnectionOwner(project), true, publishConfig, deployable, title, false, true, cancellable,
            ProjectDeploymentRevisionTracker.getInstance(project), DeploymentMode.CUSTOM);
    }

    private List<@Nls String> getErrors() {
      return myErrors;
    }

    @Override
    public void run(@NotNull final ProgressIndicator indicator) {
      try {
        // The finally block releases the semaphore even when doRun throws; without it execute
        // would wait forever.
        myResult = doRun(indicator);
      }
      finally {
        myDone.up();
      }
    }

    /**
     * With no indicator the task runs through ProgressManager's normal run; with one it runs
     * asynchronously under that indicator.
     */
    public final void queue(@Nullable ProgressIndicator pi) {
      if (pi == null) {
        ProgressManager.getInstance().run(this);
      } else {
        ProgressManager.getInstance().runProcessWithProgressAsynchronously(this, pi);
      }
    }

    public boolean execute() {
      // The indicator is read on the calling thread, because the event thread that queues the task
      // has a different one.
      final ProgressIndicator pi = getProgressIndicator();
      myDone.down();
      // The task is queued from the event thread while this thread waits, so execute must not be
      // called on the event thread itself.
      ApplicationManager.getApplication().invokeLater(() -> queue(pi));
      myDone.waitFor();
      return myResult;
    }

    public @Nullable ProgressIndicator getProgressIndicator() {
      // Only a running indicator is wrapped and reused; otherwise the task gets null and runs with
      // its own progress.
      if (ProgressManager.getInstance().hasProgressIndicator() && ProgressManager.getInstance().getProgressIndicator().isRunning()) {
        return ProgressWrapper.wrap(ProgressManager.getInstance().getProgressIndicator());
      }
      return null;
    }

    @Override
    protected boolean canChangeProgressText() {
      // Keeps the progress text from changing while the transfer runs.
      return false;
    }

    @Override
    protected boolean isTolerateSetPermissionsErrors() {
      // Errors from setting the 0644 permissions do not fail the upload.
      return true;
    }

    @Override
    protected void print(@Nls String text, ConsoleViewContentType contentType) {
      // Error output is both kept and logged as a warning; all other output is only logged as
      // info.
      if (contentType == ConsoleViewContentType.ERROR_OUTPUT) {
        myErrors.add(text);
        LOG.warn(text);
      } else {
        LOG.info(text);
      }
    }

    /**
     * Balloon notifications are dropped; errors reach the user only through the collected
     * messages.
     */
    @Override
    protected void showBalloon(MessageType type, @NlsContexts.NotificationContent String text, boolean isSummary) {
    }
  }
}
