// Stand-in for the IDE platform.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public final class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();
  private static final ThreadLocal<ProgressIndicator> ourCurrent = new ThreadLocal<>();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public static void progress(String text) {
    ProgressIndicator indicator = ourCurrent.get();
    if (indicator != null) {
      indicator.setText(text);
    }
  }

  public boolean hasProgressIndicator() {
    return ourCurrent.get() != null;
  }

  public ProgressIndicator getProgressIndicator() {
    return ourCurrent.get();
  }

  public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled,
                                                     Project project) {
    // Runs on the calling thread with no dialog and always returns true; the platform shows modal
    // progress and returns false when canceled.
    ProgressIndicator indicator = new ProgressIndicator();
    indicator.setText(title);
    runUnder(indicator, process);
    return true;
  }

  public void run(Task task) {
    runProcessWithProgressAsynchronously(task, new ProgressIndicator());
  }

  public void runProcessWithProgressAsynchronously(Task task, ProgressIndicator indicator) {
    new Thread(() -> runUnder(indicator, () -> task.run(indicator)), task.getTitle()).start();
  }

  private static void runUnder(ProgressIndicator indicator, Runnable process) {
    ProgressIndicator previous = ourCurrent.get();
    ourCurrent.set(indicator);
    indicator.start();
    try {
      process.run();
    }
    finally {
      indicator.stop();
      ourCurrent.set(previous);
    }
  }
}
