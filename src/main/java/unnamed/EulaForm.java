package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class EulaForm extends Form implements CommandListener, ItemSource {

    public Font font;
    public StringItem eulaText;
    public Command cancelCommand;
    public Command acceptCommand;

    public EulaForm() {
        super(Localizer.localize("EULA"));
        font = null;
        eulaText = new StringItem("", "");
        cancelCommand = new Command(Localizer.localize("Cancel"), Command.EXIT, 2);
        acceptCommand = new Command(Localizer.localize("Accept"), Command.OK, 2);
        String eulaContent = Localizer.localize("EULA_text");
        // 0, 0 and 8 are Font.FACE_SYSTEM, STYLE_PLAIN and SIZE_SMALL, chosen for the long EULA
        // text.
        this.font = Font.getFont(0, 0, 8);
        this.eulaText.setText(eulaContent);
        this.eulaText.setFont(this.font);
        this.append(this.eulaText);
        this.addCommand(this.cancelCommand);
        this.addCommand(this.acceptCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {

        if (c == this.cancelCommand) {
            // Declining the EULA exits the whole MIDlet.
            MainController.midlet.exitMIDlet();
        } else if (c == this.acceptCommand) {
            // Acceptance is recorded before any service is created.
            Session.markEulaAccepted();

            // The canvas is shown before the MainController fields below are assigned.
            MainController.changeView(MainController.getCanvas(), false);
            ScreenNavigator.show(MainController.getCanvas());

            MainController.userSession = new FriendsScreen();

            MainController.networkState = new NetworkState();
            MainController.mediaCache = new MediaCache();
            MainController.httpClient = new HttpClient();
            MainController.playlistStore = new ListeningUsersList();
            MainController.recommendationEngine = new UserHistoryList();
            MainController.playlistsView = new PlaylistListView();

            Player.bind(MainController.instance);
            // Player.bind runs after the stores and views above are assigned.
            MainController.startupController = new AsynchronousAudioPlayer();

            StartupTask loader = new StartupTask();
            // StartupTask starts only after every MainController field above has been assigned.
            loader.start();
        }
    }

    public final int getMenuId() {
        return 0x18;
    }

    public final void onHide() {
    }
}
