/*
 * Deletes a friend on its own thread behind a progress dialog, then reports success or failure and
 * refreshes the friends screen. If the delete call throws, the thread picks an error message from
 * the https permission check and RemoteApi's last error code, shows it and returns without
 * refreshing.
 */
package unnamed;

public final class DeleteUserThread extends Thread
{
	public UserProfile user;

	public DeleteUserThread(UserProfile u)
	{
		user = u;
	}

	public void run()
        {
		ProgressDialog progress = new ProgressDialog(Localizer.get("Deleting_user..."), 8);
		progress.show();
        boolean deleteok;
        try
        {
        	deleteok = RemoteApi.deleteFriend(user);
        }
        catch (Throwable t)
        {
        	String errorMsg = null;
                progress.dismiss();
                // A value other than 1 means https connections are not allowed; error code 2 marks
                // a connection error.
                int permission = AppController.midlet.checkPermission("javax.microedition.io.Connector.https");
                if(permission != 1){
                	errorMsg = Localizer.get("Connection_is_not_allowed");;
                }else if (RemoteApi.getErrorCode() == 2)
                {
                	errorMsg = Localizer.get("Connection_Error_Deleting_Contact");
                }
                AppController.showError(errorMsg);
                return;
		}
    	// The dialog is dismissed before the result is shown, on both the normal and the thrown
    	// path.
    	progress.dismiss();
    	if (deleteok)
    	{
    		AppController.showConfirmation(Localizer.get("Friend_deteted_correctly"));
    	}
    	else
    	{
    		AppController.showError(Localizer.get("User_not_deleted_correctly"));
    	}
    	// Runs after either result of a completed delete call.
    	FriendsScreen.refresh();
	}
}
