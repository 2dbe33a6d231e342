package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for a user's alias or email and adds them as a friend (AddContactThread); Back and a
 * successful add return to Friends.
 */
public final class AddFriendScreen extends Form implements CommandListener, CommandHost, ViewScreen
{
    private static Command addCommand = new Command(Localizer.get("Add_Friend"), Command.ITEM, 2);
    private static Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);

    public TextField inputField = new TextField(Localizer.get("Alias_or_email"), "", 64, TextField.ANY);

    public AddFriendScreen()
    {
        super(Localizer.get("Add_Friend"));
        append(inputField);
        addCommand(addCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void clearInput()
    {
        inputField.setString("");
    }

    public final void commandAction(Command c, Displayable d)
    {
        // Friends opened this screen clearing the history; put Friends back under it, so that
        // Back here and AddContactThread's goBack after an add return there.
        Navigator.clear();
        Navigator.pushScreen(AppController.friendsScreen);
        if (c == addCommand)
        {
            AppController.addContactThread = new AddContactThread(this);
            AppController.addContactThread.start();
        }
        else if (c == backCommand)
            Navigator.goBack();
    }

    public final ViewSpec createModel()
    {
        return new ViewSpec(9);
    }

    public final int getScreenType()
    {
        return 9;
    }

    public final void onHide()
    {
    }
}
