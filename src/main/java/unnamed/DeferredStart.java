package unnamed;

import java.util.TimerTask;

/**
 * Task that starts a refresh task when no tracks are loaded.
 */
public final class DeferredStart extends TimerTask {
  
  public int workerType;
  
  public DeferredStart(int workerType) {
    this.workerType = workerType;
  }

  public final void run() {
    // Starts a refresh only if no tracks are loaded when the timer fires. Starting one replaces
    // AppController.refreshTask.
    if(AppController.tracks.size() == 0) {
      AppController.refreshTask = new RefreshTask(workerType);
      AppController.refreshTask.start();
    }
  }
}
