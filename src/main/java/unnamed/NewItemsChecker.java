package unnamed;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;

/**
 * Class that checks for new updates.
 */
public final class NewItemsChecker extends TimerTask {

  /**
   * Unread count already announced, so only an increase triggers a new alert.
   */
  private int notifiedCount = 0;
  
  public final void run() {
    Vector items = null;
    try {
      items = RemoteApi.getNewItems();
    } catch(Throwable t) { return; }
    if(null == items) {
      return;
    }
    if(items.size() <= 0) {
      return;
    }
    AppController.networkState.setItems(items);

    int unreadCount = 0;
    for(int i = 0; i < items.size(); i++) {
	  ListedItem item = (ListedItem) items.elementAt(i);
      if(!item.read) {
        unreadCount++;
      }
    }
    // Messages read (or deleted) since lower the mark, so a later new one is announced again.
    if(unreadCount < notifiedCount) {
      notifiedCount = unreadCount;
    }
    int newItems =  unreadCount - notifiedCount;
    if(newItems > 0) {
      // While an Alert is showing, notifiedCount is left unchanged, so the same items are
      // announced on a later run.
      if(!(AppController.display.getCurrent() instanceof Alert)) {
        notifiedCount = unreadCount;
        // The count is recorded here even though no alert is shown on this screen type.
        if(AppController.currentView.getScreenType() == 11) {
          return;
        } else {
          IncomingMessageAlert alert0 = new IncomingMessageAlert(newItems);
          alert0.showMessage();
        }
      }
    }
  }
}
