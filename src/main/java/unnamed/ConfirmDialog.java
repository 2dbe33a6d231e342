/*
 * Asks a Yes/No question in an alert and, when a command comes, acts on the code given at
 * construction. What Yes acts on comes from the public fields, setTarget or configure, set by the
 * caller before show. Most answers end by showing AppController.currentView again. Yes on 2, 3 and
 * 9, any answer on 7, and No on 8 or 9 return first and leave the next screen to the code they
 * call.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * A Yes/No question. The code says what Yes does: 2 exit, 3 delete message, 4 delete friend,
 * 6 remove track, 7 store password, 8 save settings, 9 create playlist.
 */
public final class ConfirmDialog extends Alert implements CommandListener, ViewScreen
{
    public Command yesCommand = new Command(Localizer.get("Yes"), Command.OK, 1);
    public Command noCommand = new Command(Localizer.get("No"), Command.CANCEL, 2);

    private int code;

    /** what Yes acts on, set by the caller for its code */
    public UserProfile userProfile = null;
    public ListedItem message = null;
    public TrackInfo track = null;
    private int trackIndex = -1;

    /** the settings to store (codes 7 and 8) */
    private boolean saveLogin;
    private SettingsForm form;
    private String email, password, lastFmUsername, lastFmPassword;
    private int songLimit, recommendationLimit;
    private UserProfile account;

    public ConfirmDialog(String question, int code)
    {
        super(Localizer.get("Social_Player"), question, null, AlertType.CONFIRMATION);
        this.code = code;
        // Alert.FOREVER keeps the question up until Yes or No is chosen.
        setTimeout(Alert.FOREVER);
        addCommand(yesCommand);
        addCommand(noCommand);
        setCommandListener(this);
    }

    public final void setTarget(TrackInfo track, int index)
    {
        this.track = track;
        this.trackIndex = index;
    }

    public final void configure(boolean saveLogin, SettingsForm form, String email, String password,
            int songLimit, int recommendationLimit, UserProfile account, String lastFmUsername,
            String lastFmPassword)
    {
        this.saveLogin = saveLogin;
        this.form = form;
        this.email = email;
        this.password = password;
        this.songLimit = songLimit;
        this.recommendationLimit = recommendationLimit;
        this.account = account;
        this.lastFmUsername = lastFmUsername;
        this.lastFmPassword = lastFmPassword;
    }

    public final void show()
    {
        AppController.changeView(this, false);
    }

    public final void commandAction(Command c, Displayable d)
    {
        // Any command other than yesCommand counts as No.
        boolean yes = c == yesCommand;
        switch (code)
        {
            case 2:
                if (yes)
                {
                    AppController.midlet.exitMIDlet();
                    return;
                }
                break;
            case 3:
                if (yes)
                {
                    // This returns, so currentView is not shown again here after the delete.
                    AppController.networkState.deleteItem(message);
                    return;
                }
                break;
            case 4:
                if (yes)
                {
                    // The delete runs on a thread kept in AppController, and the current view is
                    // shown again at once, without waiting for it.
                    AppController.deleteUserThread = new DeleteUserThread(userProfile);
                    AppController.deleteUserThread.start();
                }
                break;
            case 6:
                // trackIndex is the row recorded by setTarget; it stays -1 when setTarget was
                // never called.
                if (yes)
                    ListFactory.removeTrack(track, trackIndex);
                break;
            case 7:
                // Code 7 stores the settings on either answer; the answer only decides whether the
                // password is remembered.
                storeSettings(yes);
                return;
            case 8:
                if (yes)
                {
                    // The form goes to state 3 before the validation thread starts. No puts it
                    // back to state 1 and returns to the previous screen instead.
                    form.setState((short) 3);
                    AppController.loginValidationThread = new LoginValidationThread(form, saveLogin);
                    AppController.loginValidationThread.start();
                }
                else
                {
                    form.setState((short) 1);
                    Navigator.goBack();
                    return;
                }
                break;
            case 9:
                if (yes)
                {
                    // createPlaylist takes over from here, so currentView is not shown again. No
                    // on code 9 goes back to the previous screen.
                    AppController.playlistsView.createPlaylist(track);
                    return;
                }
                Navigator.goBack();
                return;
        }
        AppController.changeView(AppController.currentView, false);
    }

    /**
     * Persists the validated account; the password goes to the records only when Yes keeps it,
     * but this run goes on with it either way.
     */
    private void storeSettings(boolean remember)
    {
        // The library id and visibility flag are taken unchanged from ApplicationData. The other
        // values come from configure, so for codes 7 and 8 it must run before show.
        ApplicationData.persist(email, password, songLimit, recommendationLimit, account,
                ApplicationData.libraryId, ApplicationData.userIsVisible, remember, lastFmUsername,
                lastFmPassword);
        ApplicationData.password = password;
        ApplicationData.lastFmPassword = lastFmPassword;
        form.setState((short) 1);
        Navigator.goBack();
    }

    public final int getScreenType()
    {
        return 29;
    }

    public final void onHide()
    {
    }
}
