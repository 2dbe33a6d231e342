/*
 * Adds a contact on a background thread, taking the lookup id from a given profile's alias or from
 * the add-friend screen's input field. A blank id fails at once. Otherwise a progress dialog stays
 * up while RemoteApi looks the user up, checks whether they are already a friend and adds them,
 * and every outcome dismisses the dialog before reporting. Results of the add are shown one second
 * later through AppController.delayTimer. A completed add attempt, successful or not, then
 * schedules a friends refresh.
 */
package unnamed;

public final class AddContactThread extends Thread
{
    public AddFriendScreen inputScreen;
    public UserProfile profile;

    /**
     * Screen-driven constructor: run reads the id from the screen's input field, clears that field
     * when the lookup fails, and navigates back after adding.
     */
    public AddContactThread(AddFriendScreen screen)
    {
        inputScreen = screen;
        profile = null;
    }

    /**
     * Profile-driven constructor: run uses the profile's alias and leaves the current view in
     * place after adding.
     */
    public AddContactThread(UserProfile user)
    {
        inputScreen = null;
        profile = user;
    }

    public void run()
    {
        String lookupId = null;
        // The constructors set exactly one of profile and inputScreen; profile is checked first.
        if (profile != null)
            lookupId = profile.alias;
        else
            lookupId = inputScreen.inputField.getString();

        if (Text.isBlank(lookupId))
        {
            AppController.showError(Localizer.get("Blank_Alias/Email._Please_re-enter."));
            return;
        }

        ProgressDialog progress = new ProgressDialog(Localizer.get("Adding_Contact..."), 7);
        progress.show();

        try
        {
            UserProfile result = RemoteApi.findUser(lookupId);
            if (result == null)
            {
                if (inputScreen != null)
                    inputScreen.clearInput();
                
                progress.dismiss();
                AppController.showError(Localizer.get("Invalid_Alias/Email._Please_re-enter"));
                return;
            }
            
            // A returned user whose timestamp is -1 is reported exactly like no match at all.
            if(result.timestamp == -1){
                if (inputScreen != null)
                    inputScreen.clearInput();
                
                progress.dismiss();
                AppController.showError(Localizer.get("Invalid_Alias/Email._Please_re-enter"));
                return;
            }
            
            // The already-friend case shows its message through the delay timer rather than as an
            // error, and returns before the refresh below.
            if (RemoteApi.isFriend(result))
            {
                progress.dismiss();
                AppController.delayTimer.schedule(new MessageTask(false,Localizer.get("The_user_is_already_an_influence")),1000);
                if (inputScreen != null){
                    inputScreen.clearInput(); 
                } 
                return;
            }
            
            // found only chooses the success or failure message; both paths go on to the
            // navigation and refresh after the try block.
            boolean found = RemoteApi.addFriend(result);
            
            progress.dismiss();
            if (found){
            	AppController.delayTimer.schedule(new MessageTask(true,Localizer.get("Friend_added_correctly")),1000);
            }
            else{
            	AppController.delayTimer.schedule(new MessageTask(false,Localizer.get("User_not_added_correctly")),1000);
            }
        }
        catch (Throwable t)
        {
            String errorMsg = null;
            // checkPermission returns 1 only when allowed. Last error 2 is a connection error; any
            // other failure means the user was not added.
            int permission = AppController.midlet.checkPermission("javax.microedition.io.Connector.https");
            if(permission != 1){
                errorMsg = Localizer.get("Connection_is_not_allowed");
            }else if (RemoteApi.getErrorCode() == 2)
            {
                errorMsg = Localizer.get("Connection_Error_Adding_Contact");
            }
            else
            {
                errorMsg = Localizer.get("User_not_added_correctly");
            }
            progress.dismiss();
            AppController.showError(errorMsg);
            return;
        }
        // Reached only after addFriend returned. The 2500 ms refresh delay comes after the 1000 ms
        // result message.
        if (this.profile == null)
            Navigator.goBack();
        AppController.delayTimer.schedule(new FriendsRefreshTask(),2500);
    }
}
