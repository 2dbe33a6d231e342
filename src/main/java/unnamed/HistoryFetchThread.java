/*
 * Background thread that fetches a user's listening history through RemoteApi while a progress
 * dialog is shown, then hands the result to AppController.userHistoryList. It waits one second,
 * sets AppController.readyFlag and fetches, saving the history unless RemoteApi reports error code
 * 3. If the fetch or save throws, it dismisses the dialog, shows an error chosen from the https
 * permission and the error code, and stops. An empty result gets the same choice of error, but the
 * list is still updated afterwards.
 */
package unnamed;

import java.util.Vector;

public final class HistoryFetchThread extends Thread {
    private UserProfile user;

    public HistoryFetchThread(UserProfile user) {
        this.user = user;
    }

    public final void run() {
        try {
            // One-second pause before the dialog appears; an interrupt is only printed and the run
            // continues.
            sleep(1000L);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        ProgressDialog progressBar = new ProgressDialog(Localizer.get("Searching_for_user_history"), 1);
        progressBar.show();

        // The flag is set before the fetch starts, not after it succeeds.
        AppController.readyFlag = true;
        Vector songs = null;
        try {
            songs = RemoteApi.fetchHistory(user);
            // Code 3 is the case reported below as "Operation_cancelled", so a cancelled fetch is
            // not saved.
            if (RemoteApi.getErrorCode() != 3) {
                RemoteApi.saveHistory(songs);
            }
        } catch (Throwable t) {
            progressBar.dismiss();

            String errorMessage = null;
            // MIDlet.checkPermission returns 1 only when the permission is granted, so 0 (denied)
            // and -1 (unknown) both give "Connection_is_not_allowed".
            int connectionStatus = AppController.midlet.checkPermission("javax.microedition.io.Connector.https");
            if (connectionStatus != 1) {
                errorMessage = Localizer.get("Connection_is_not_allowed");
                AppController.showError(errorMessage);
            } else if (RemoteApi.getErrorCode() == 2) {
                errorMessage = Localizer.get("Error_getting_user_history");
                AppController.showError(errorMessage);
            } else if (RemoteApi.getErrorCode() == 3) {
                errorMessage = Localizer.get("Operation_cancelled");
                AppController.showError(errorMessage);
            } else {
                errorMessage = Localizer.get("Error_getting_user_history");
                AppController.showError(errorMessage);
            }

            return;
        }

        // A null result skips this block. For an empty one, error codes other than 2 and 3 show no
        // message, and the empty vector still reaches setTracks below.
        if (songs != null && songs.size() == 0) {
            progressBar.dismiss();

            String errorMessage = null;
            int connectionStatus = AppController.midlet.checkPermission("javax.microedition.io.Connector.https");
            if (connectionStatus != 1) {
                errorMessage = Localizer.get("Connection_is_not_allowed");
                AppController.showError(errorMessage);
            } else if (RemoteApi.getErrorCode() == 2) {
                errorMessage = Localizer.get("Error_getting_user_history");
                AppController.showError(errorMessage);
            } else if (RemoteApi.getErrorCode() == 3) {
                errorMessage = Localizer.get("Operation_cancelled");
                AppController.showError(errorMessage);
            }
        }

        // Runs for a null or empty result too; in the empty case the dialog has already been
        // dismissed once.
        AppController.userHistoryList.setTracks(songs);
        progressBar.dismiss();
    }
}
