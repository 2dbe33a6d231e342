/*
 * Builds a form with the recipient's name as a fixed label and editable subject and body fields.
 * Send copies the field text, then a background thread shows a progress dialog, calls
 * RemoteApi.sendMessage, dismisses the dialog and reports the outcome through a delayed
 * MessageTask. Back leaves without sending.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Writes a message to one user (by display name): subject and body; Send delivers it through the
 * service and goes back, a failure keeps the text for another try.
 */
public final class ProfileScreen extends Form implements CommandListener, CommandHost, ViewScreen
{
    /**
     * Static, so every instance shares these two commands; commandAction tells them apart by
     * identity.
     */
    private static Command sendCommand = new Command(Localizer.get("Send"), Command.ITEM, 2);
    private static Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);

    private String user;
    public TextField subjectField = new TextField(Localizer.get("Subject:"), "", 64, TextField.ANY);
    public TextField bodyField = new TextField(Localizer.get("Body:"), "", 500, TextField.ANY);

    public ProfileScreen(String user)
    {
        super(Localizer.get("Send_Message_To_User"));
        this.user = user;
        append(new StringItem(Localizer.get("To:"), Text.format(user)));
        append(subjectField);
        append(bodyField);
        addCommand(sendCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c == backCommand)
        {
            Navigator.goBack();
            return;
        }
        if (c != sendCommand)
            return;
        // Read before the thread starts, so the send uses the text as it was when Send was chosen.
        final String subject = subjectField.getString();
        final String body = bodyField.getString();
        // The network call runs off the command listener's thread so the form keeps responding.
        new Thread()
        {
            public void run()
            {
                ProgressDialog progress = new ProgressDialog(Localizer.get("Sending_message..."), 7);
                progress.show();
                boolean sent = false;
                String msg;
                try
                {
                    sent = RemoteApi.sendMessage(user, subject, body);
                    msg = Localizer.get(sent ? "Message_sent_correctly" : "Message_not_sent_correctly");
                }
                catch (Throwable t)
                {
                    // Any failure, thrown or not, leaves sent false, so the form stays open with
                    // its text for another try.
                    msg = NetworkState.failure();
                }
                // Dismissed before goBack so the screen under the dialog is current again first.
                progress.dismiss();
                if (sent)
                    Navigator.goBack();
                // Shows the result one second (1000 ms) later, after the screen change.
                AppController.delayTimer.schedule(new MessageTask(sent, msg), 1000);
            }
        }.start();
    }

    public final ViewSpec createModel()
    {
        return new ViewSpec(10);
    }

    public final int getScreenType()
    {
        return 10;
    }

    public final void onHide()
    {
    }
}
