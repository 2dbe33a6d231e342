package unnamed;

import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;

/**
 * Class that checks for new updates.
 */
public final class NewItemsChecker extends TimerTask {

  /**
   * Ids of the unread items already announced, so only an unread item not among them triggers a
   * new alert, however many were read or deleted since.
   */
  private Hashtable notified = new Hashtable();
  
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

    Hashtable unread = new Hashtable();
    int newItems = 0;
    for(int i = 0; i < items.size(); i++) {
	  ListedItem item = (ListedItem) items.elementAt(i);
      if(!item.read) {
        Long id = new Long(item.id);
        unread.put(id, id);
        if(!notified.containsKey(id)) {
          newItems++;
        }
      }
    }
    if(newItems > 0) {
      // While an Alert is showing, notified is left unchanged, so the same items are announced
      // on a later run.
      if(!(AppController.display.getCurrent() instanceof Alert)) {
        notified = unread;
        // The items are recorded here even though no alert is shown on this screen type.
        if(AppController.currentView.getScreenType() == 11) {
          return;
        } else {
          IncomingMessageAlert alert = new IncomingMessageAlert(newItems);
          alert.showMessage();
        }
      }
    }
  }
}
