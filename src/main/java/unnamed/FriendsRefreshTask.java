/*
 * Timer callback that reloads the friends list from the first page on each run.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Reloads friends list
 */

public final class FriendsRefreshTask extends TimerTask {

  public final void run() {
    FriendsScreen.refresh();
  }
}
