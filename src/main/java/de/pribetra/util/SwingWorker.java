package de.pribetra.util;

/**
 * Runs construct() on a background thread of its own, so the event thread stays free.
 */
public abstract class SwingWorker {
  private Thread thread;

  /**
   * The work to be done in the background; the result is not kept.
   */
  public abstract Object construct();

  public void start() {
    thread = new Thread(new Runnable() {
      public void run() {
        // The return value is discarded.
        construct();
      }
    });
    thread.start();
  }

  /**
   * Interrupts the background thread, if it has been started.
   */
  public void interrupt() {
    // Does nothing when start() was never called.
    if (thread != null)
      thread.interrupt();
  }
}
