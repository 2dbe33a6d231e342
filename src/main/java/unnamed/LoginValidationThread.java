/*
 * Validates the settings form's login input on a background thread. Email and password must both
 * be filled and the volume field must be an integer from 0 to 10. The service login must then
 * return a user, and, if both Last.fm fields are filled, the Last.fm login must return a session.
 * On success, all the values go to a ConfirmDialog that asks whether to store the password. Every
 * failure path resets the form state to 0 and reports a message, either at once or through a
 * MessageTask that AppController.delayTimer runs 500 ms later.
 */
package unnamed;

public final class LoginValidationThread extends Thread {
    public SettingsForm form;
    /**
     * Not used here except to hand it on to the ConfirmDialog.
     */
    public boolean saveLogin;

    public LoginValidationThread(SettingsForm f, boolean save) {
        form = f;
        saveLogin = save;
    }

    public final void run() {
        String loginEmail = form.emailField.getString();
        String loginPassword = form.passwordField.getString();
        String lastFmUsername = form.lastFmUsernameField.getString();
        String lastFmPassword = form.lastFmPasswordField.getString();
        int volumeLevel = 0;

        // Without both email and password, nothing else is checked and the else branch reports the
        // missing fields.
        if (!Text.isBlank(loginEmail) && !Text.isBlank(loginPassword)) {
            try {
                // Example: "5" passes, "11" and "-1" fail the range check, and "abc" or an empty
                // field throws NumberFormatException, handled below.
                volumeLevel = Integer.parseInt(form.volumeField.getString());
                if (volumeLevel < 0 || volumeLevel > 10) {
                    form.setState((short) 0);
                    AppController.delayTimer.schedule(new MessageTask(false, Localizer.get("Volume_level_must_be_a_value_between_0_and_10")), 500);
                    return;
                }
            } catch (NumberFormatException nfe) {
                form.setState((short) 0);
                AppController.showError(Localizer.get("Volume_level_must_be_a_numeric_value"));
                return;
            }

            // The progress dialog appears only once the local checks have passed, so those
            // failures never need to dismiss it.
            ProgressDialog busyDialog = new ProgressDialog(Localizer.get("Validating_user..."), 6);
            busyDialog.show();

            UserProfile loggedInUser = null;
            try {
                loggedInUser = RemoteApi.login(loginEmail, loginPassword);
            } catch (Throwable t) {
                String errorMsg = null;
                busyDialog.dismiss();
                // checkPermission returns 1 only when the permission is granted. If it is granted,
                // any failure (status 2 is a connection error) is an error validating the user.
                int connectionPermission = AppController.midlet.checkPermission("javax.microedition.io.Connector.https");
                if (connectionPermission != 1) {
                    errorMsg = Localizer.get("Connection_is_not_allowed");
                } else {
                    errorMsg = Localizer.get("Connection_Error_Validating_User");
                }

                form.setState((short) 0);
                AppController.showError(errorMsg);
                return;
            }

            // A null user, unlike an exception, means the service rejected the credentials, so the
            // message is "Invalid_User_Information".
            if (loggedInUser == null) {
                form.setState((short) 0);
                busyDialog.dismiss();
                AppController.delayTimer.schedule(new MessageTask(false, Localizer.get("Invalid_User_Information")), 500);
                return;
            }

            // Last.fm login is attempted only when both Last.fm fields are filled. Its result
            // replaces AppController.lastFmSession, and a null result fails the whole validation.
            if (!Text.isBlank(lastFmUsername) && !Text.isBlank(lastFmPassword)) {
                AppController.lastFmSession = RemoteApi.loginLastFm(lastFmUsername, lastFmPassword);
                if (AppController.lastFmSession == null) {
                    form.setState((short) 0);
                    busyDialog.dismiss();
                    AppController.delayTimer.schedule(new MessageTask(false, Localizer.get("Invalid_LastFM_User_Information")), 500);
                    return;
                }
            }

            // The busy dialog is closed before the confirm dialog is shown.
            busyDialog.dismiss();

            ConfirmDialog confirmDialog = new ConfirmDialog(Localizer.get("Would_you_like_to_store_password_in_device_memory?"), 7);
            // The validated volume is passed along with the entered strings and the user; the
            // literal 10 is passed as it stands.
            confirmDialog.configure(saveLogin, form, loginEmail, loginPassword, volumeLevel, 10, loggedInUser, lastFmUsername, lastFmPassword);
            confirmDialog.show();
        } else {
            form.setState((short) 0);
            AppController.showError(Localizer.get("Missing_Email_or_Password._Please_re-enter."));
        }
    }
}
