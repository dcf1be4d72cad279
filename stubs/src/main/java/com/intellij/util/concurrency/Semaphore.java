// Stand-in for the IDE platform.
package com.intellij.util.concurrency;

public class Semaphore {
  private int myPermits;

  public synchronized void down() {
    myPermits++;
  }

  public synchronized void up() {
    myPermits--;
    notifyAll();
  }

  public synchronized void waitFor() {
    while (myPermits > 0) {
      try {
        wait();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        // Returns; the platform's waitFor throws RuntimeException here.
        return;
      }
    }
  }
}
