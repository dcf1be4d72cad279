// Stand-in for the PHP plug-in.
package com.jetbrains.php.debug.validation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpInfoValidationMessage;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public abstract class PhpWebServerValidator {
  public static final String SCRIPT_NAME = "_intellij_phpdebug_validator.php";

  protected final Project myProject;

  protected PhpWebServerValidator(Project project) {
    myProject = project;
  }

  public String testConnection() {
    return doTestConnection();
  }

  public List<PhpInfoValidationMessage> validate(VirtualFile baseDir, JComponent parent) {
    List<PhpInfoValidationMessage> messages = new ArrayList<>();
    String error = validateWebServerConfiguration(baseDir, parent);
    if (error != null) {
      messages.add(PhpInfoValidationMessage.failed(error));
      return messages;
    }
    Ref<Object> script = new Ref<>();
    try {
      if (!uploadScript(baseDir, script, messages)) {
        return messages;
      }
      String webPath = getWebPathToValidationDir(baseDir);
      HttpURLConnection connection = (HttpURLConnection)new URL(webPath + "/" + SCRIPT_NAME).openConnection();
      int code = connection.getResponseCode();
      String title = PhpBundle.message("php.web.server.validation.script.request", webPath, code);
      messages.add(code == 404 ? getMessageForNotAFileException(baseDir.getPath(), webPath, connection.getResponseMessage()) :
                   code == 200 ? PhpInfoValidationMessage.ok(title) : PhpInfoValidationMessage.failed(title));
    }
    catch (IOException e) {
      messages.add(PhpInfoValidationMessage.failed(getMessage(e, true)));
    }
    finally {
      cleanup(baseDir, script);
    }
    return messages;
  }

  protected String doTestConnection() {
    return null;
  }

  protected String getMessage(Throwable throwable, boolean full) {
    return throwable.getMessage();
  }

  protected PhpInfoValidationMessage getMessageForNotAFileException(String path, String webPath,
                                                                    String originalException) {
    return PhpInfoValidationMessage.failed(PhpBundle.message("php.web.server.validation.script.result.path.mapping.check", path),
                                           originalException);
  }

  protected String validateWebServerConfiguration(VirtualFile baseDir, JComponent parentComponent) {
    return null;
  }

  protected abstract String getWebPathToValidationDir(VirtualFile baseDir);

  protected String getLauncherText() {
    return "<?php\nphpinfo();\n";
  }

  protected boolean uploadScript(VirtualFile baseDir, Ref<Object> script, List<PhpInfoValidationMessage> messages) {
    File file = new File(baseDir.getPath(), SCRIPT_NAME);
    try {
      Files.writeString(file.toPath(), getLauncherText(), StandardCharsets.UTF_8);
      script.set(file);
      return true;
    }
    catch (IOException e) {
      messages.add(PhpInfoValidationMessage.failed(getMessage(e, true)));
      return false;
    }
  }

  protected void cleanup(VirtualFile baseDir, Ref<Object> script) {
    if (script.get() instanceof File file) {
      file.delete();
    }
  }
}
