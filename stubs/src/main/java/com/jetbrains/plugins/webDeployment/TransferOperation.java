// Replacement for the deployment plug-in.
package com.jetbrains.plugins.webDeployment;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

public abstract class TransferOperation {
  protected final FileObject myTarget;

  protected TransferOperation(FileObject target) {
    myTarget = target;
  }

  public abstract void run() throws IOException;

  public static class CreateRemoteFile extends TransferOperation {
    private final String myText;

    public CreateRemoteFile(String text, FileObject target) {
      super(target);
      myText = text;
    }

    @Override
    public void run() throws IOException {
      // Creates the missing parent folders too.
      myTarget.createFile();
      try (OutputStream out = myTarget.getContent().getOutputStream()) {
        out.write(myText.getBytes(StandardCharsets.UTF_8));
      }
    }

    @Override
    public String toString() {
      return "Upload " + myTarget.getName().getURI();
    }
  }

  public static class Delete extends TransferOperation {
    private final boolean myIsFolder;

    public Delete(FileObject file, boolean isFolder, boolean b) {
      super(file);
      myIsFolder = isFolder;
    }

    @Override
    public void run() throws FileSystemException {
      if (myIsFolder) {
        myTarget.deleteAll();
      }
      else {
        myTarget.delete();
      }
    }

    @Override
    public String toString() {
      return "Delete " + myTarget.getName().getURI();
    }
  }
}
