// Stand-in for the IDE platform.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;

public class Alarm implements Disposable {
  private final List<Timer> myTimers = new ArrayList<>();

  public Alarm(JComponent component, Disposable parent) {
    // The component is ignored here, whereas the platform's Alarm holds requests until that
    // component is shown.
    Disposer.register(parent, this);
  }

  public synchronized void addComponentRequest(Runnable request, int delayMillis) {
    Timer timer = new Timer(delayMillis, e -> request.run());
    timer.setRepeats(false);
    myTimers.add(timer);
    timer.start();
  }

  public synchronized void cancelAllRequests() {
    myTimers.forEach(Timer::stop);
    myTimers.clear();
  }

  @Override
  public void dispose() {
    cancelAllRequests();
  }
}
