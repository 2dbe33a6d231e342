/*
 * Shows the localized EULA text in a small font with Cancel and Accept commands, and handles those
 * commands itself. Cancel exits the MIDlet. Accept records the acceptance, switches to the
 * application canvas and builds the screens and helpers held in static AppController fields. It
 * then attaches AppController.instance to AppBootstrap, creates the audio player and finally
 * starts a StartupTask.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class EulaForm extends Form implements CommandListener, ViewScreen {

    public Font font;
    public StringItem eulaText;
    public Command cancelCommand;
    public Command acceptCommand;

    public EulaForm() {
        super(Localizer.get("EULA"));
        font = null;
        eulaText = new StringItem("", "");
        cancelCommand = new Command(Localizer.get("Cancel"), Command.EXIT, 2);
        acceptCommand = new Command(Localizer.get("Accept"), Command.OK, 2);
        String eulaContent = Localizer.get("EULA_text");
        // A small font, chosen for the long EULA text.
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.eulaText.setText(eulaContent);
        this.eulaText.setFont(this.font);
        this.append(this.eulaText);
        this.addCommand(this.cancelCommand);
        this.addCommand(this.acceptCommand);
        this.setCommandListener(this);
    }

    /**
     * Commands are matched by identity against this form's own two Command objects; any other
     * command falls through and does nothing.
     */
    public final void commandAction(Command c, Displayable d) {

        if (c == this.cancelCommand) {
            AppController.midlet.exitMIDlet();
        } else if (c == this.acceptCommand) {
            // Acceptance is recorded first, before any view or helper is created.
            ApplicationData.markEulaAccepted();

            // The canvas is shown before the AppController fields below are assigned.
            AppController.changeView(AppController.getCanvas(), false);
            Navigator.setCanvas(AppController.getCanvas());

            AppController.friendsScreen = new FriendsScreen();

            AppController.networkState = new NetworkState();
            AppController.listeningUsersList = new ListeningUsersList();
            AppController.userHistoryList = new UserHistoryList();
            AppController.playlistsView = new PlaylistListView();

            // Runs after the view and list fields are assigned and before the audio player and
            // StartupTask are created.
            AppBootstrap.attach(AppController.instance);
            AppController.asynchronousAudioPlayer = new AsynchronousAudioPlayer();

            StartupTask loader = new StartupTask();
            // StartupTask starts only after every AppController field above has been assigned.
            loader.start();
        }
    }

    /**
     * Fixed screen-type code for this form; TellFriendForm returns 0x1A instead.
     */
    public final int getScreenType() {
        return 0x18;
    }

    /**
     * Nothing to release when the form is hidden.
     */
    public final void onHide() {
    }
}
