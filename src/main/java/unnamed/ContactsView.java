package unnamed;

import java.util.Vector;

/**
 * Asks the service who listens to a track and shows them in Who's Listening
 * (ListeningUsersList.setUsers); none says "None available".
 */
public final class ContactsView extends Thread
{
    private TrackInfo track;

    public ContactsView(TrackInfo track)
    {
        this.track = track;
    }

    public final void run()
    {
        ProgressDialog progress = new ProgressDialog(Localizer.get("Searching_for_listeners..."), 5);
        progress.show();
        // Set after the dialog has shown (leaving the list clears it), so setUsers loads the icons.
        AppController.readyFlag = true;
        Vector users = null;
        try
        {
            users = RemoteApi.fetchListeningUsers(track);
        }
        catch (Throwable t)
        {
            progress.dismiss();
            AppController.showError(NetworkState.failure());
            return;
        }
        if (RemoteApi.getErrorCode() != 0)
        {
            progress.dismiss();
            AppController.showError(Localizer.get("Network_unavailable_Please_retry_later"));
            return;
        }
        // The list changes before it is shown again (changing it while shown races with the
        // emulator's event thread).
        AppController.listeningUsersList.setUsers(users);
        progress.dismiss();
        if (users.size() == 0)
            AppController.showConfirmation(Localizer.get("None_available"));
    }
}
