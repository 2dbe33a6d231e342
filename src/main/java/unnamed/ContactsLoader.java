/*
 * Loads the friend list on a background thread. After a two-second pause it shows a progress
 * dialog, fetches contacts for the given mode and hands them to the friends screen, appending when
 * mode is positive and replacing them otherwise. A thrown fetch and an empty result are both
 * treated as failures and turned into an error message.
 */
package unnamed;

import java.util.Vector;

/**
 * Contacts loader.
 */
public final class ContactsLoader extends Thread {

  private int mode;

  public ContactsLoader(int mode) {
    this.mode = mode;
  }

  public final void run() {
    try {
      sleep(2000);
    } catch (InterruptedException e) { /* can't 2 do nothing */}
    ProgressDialog pro = new ProgressDialog(Localizer.get("Getting_Contacts..."),
                          5);
    pro.show();
    // Set after the dialog is shown and before the fetch starts, so it is true whether or not the
    // fetch succeeds.
    AppController.readyFlag = true;
    Vector contacts = null;
    try {
      contacts = RemoteApi.fetchContacts(mode);
    } catch (Throwable t) {
      pro.dismiss();
      pro = null;
      // Permission is checked first, and a result other than 1 means HTTPS connections are not
      // allowed, which outranks the API's error code. Code 2 shows a fetch error, code 3 a
      // cancellation, and any other code ends the thread with no message.
      int result = AppController.midlet.checkPermission("javax.microedition.io.Connector.https");
      if (1 != result) {
        String msg = Localizer.get("Connection_is_not_allowed");
        AppController.showError(msg);
        msg = null;
        return;
      }
      if(RemoteApi.getErrorCode() == 2) {
        String msg = Localizer.get("Error_Getting_Contacts");
        AppController.showError(msg);
        msg = null;
        return;
      } else if(RemoteApi.getErrorCode() == 3){
        String msg = Localizer.get("Operation_cancelled");
        AppController.showError(msg);
        msg = null;
      }
      return;
    }

    // A null result does not enter this branch and goes on to the friends screen.
    if((null != contacts) && (contacts.size() == 0)) {
      pro.dismiss();
      pro = null;
     int result = AppController.midlet.checkPermission("javax.microedition.io.Connector.https");
     if (1 != result) {
        String msg = Localizer.get("Connection_is_not_allowed");
        AppController.showError(msg);
        msg = null;
        return;
      }
      if(RemoteApi.getErrorCode() == 2) {
        String msg = Localizer.get("Error_Getting_Contacts");
        AppController.showError(msg);
        msg = null;
        return;
      } else if(RemoteApi.getErrorCode() == 3){
        String msg = Localizer.get("Operation_cancelled");
        AppController.showError(msg);
        msg = null;}
      return;
    }

    // The rows and commands change before the list is shown again: changing them while the
    // display shows it races with the emulator's event thread.
    if(mode > 0) {
      AppController.friendsScreen.appendFriends(contacts);
    } else {
      AppController.friendsScreen.setFriends(contacts);
    }
    pro.dismiss();
  }
}
