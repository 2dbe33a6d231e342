package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The inbox: one row per message, "sender: subject", unread ones marked with "*" and a bold font.
 * Choosing a row opens the message in a MessageForm.
 */
public final class NetworkState extends List implements CommandListener, CommandHost, ViewScreen
{
    private static Command openCommand = new Command(Localizer.get("Open"), Command.ITEM, 2);
    private static Command refreshCommand = new Command(Localizer.get("Refresh"), Command.ITEM, 2);
    private static Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);

    private static Font readFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font unreadFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /** Parallel to the rows: row i shows message i. */
    private Vector items = new Vector();

    public NetworkState()
    {
        super(Localizer.get("Messages"), Choice.IMPLICIT, new String[0], new Image[0]);
        addCommand(openCommand);
        addCommand(refreshCommand);
        addCommand(backCommand);
        setCommandListener(this);
        setFitPolicy(Choice.TEXT_WRAP_OFF);
        setTicker(AppController.getTicker());
    }

    /**
     * Replaces the rows with these messages; the selected row stays where it was when it still
     * exists (the periodic check calls this while the inbox may be on screen).
     */
    public final synchronized void setItems(Vector items)
    {
        int selected = getSelectedIndex();
        deleteAll();
        this.items = items;
        for (int i = 0; i < items.size(); i++)
        {
            ListedItem item = (ListedItem) items.elementAt(i);
            append((item.read ? "" : "* ") + Text.format(item.sender) + ": " + Text.format(item.subject), null);
            setFont(i, item.read ? readFont : unreadFont);
        }
        if (selected >= 0 && selected < size())
            setSelectedIndex(selected, true);
    }

    /**
     * Called by TagEditor once the service has marked the message read.
     */
    final synchronized void showRead(ListedItem item)
    {
        item.read = true;
        for (int i = 0; i < items.size(); i++)
            if (((ListedItem) items.elementAt(i)).id == item.id)
                ((ListedItem) items.elementAt(i)).read = true;
        setItems(items);
    }

    /**
     * After Yes on "delete this message?" (ConfirmDialog code 3): deletes it on the service, then
     * drops it from the inbox and shows the inbox.
     */
    public final void deleteItem(final ListedItem item)
    {
        new Thread()
        {
            public void run()
            {
                ProgressDialog progress = new ProgressDialog(Localizer.get("Deleting_message..."), 8);
                progress.show();
                String error = null;
                try
                {
                    if (!RemoteApi.deleteMessage(item))
                        error = Localizer.get("Message_not_deleted_correctly");
                }
                catch (Throwable t)
                {
                    error = failure();
                }
                if (error == null)
                    synchronized (NetworkState.this)
                    {
                        Vector left = new Vector();
                        for (int i = 0; i < items.size(); i++)
                            if (((ListedItem) items.elementAt(i)).id != item.id)
                                left.addElement(items.elementAt(i));
                        setItems(left);
                    }
                AppController.changeView(NetworkState.this, false);
                AppController.delayTimer.schedule(new MessageTask(error == null,
                        error == null ? Localizer.get("Message_deleted_correctly") : error), 1000);
            }
        }.start();
    }

    /**
     * Re-reads the inbox from the service, off the UI thread.
     */
    private void refresh()
    {
        new Thread()
        {
            public void run()
            {
                ProgressDialog progress = new ProgressDialog(Localizer.get("Getting_messages..."), 5);
                progress.show();
                try
                {
                    Vector fresh = RemoteApi.getNewItems();
                    progress.dismiss();
                    if (RemoteApi.getErrorCode() == 0)
                        setItems(fresh);
                    else
                        AppController.showError(Localizer.get("Network_unavailable_Please_retry_later"));
                }
                catch (Throwable t)
                {
                    progress.dismiss();
                    AppController.showError(failure());
                }
            }
        }.start();
    }

    /**
     * The message for a service call that threw: no permission, cancelled, or a connection error.
     */
    static String failure()
    {
        if (AppController.midlet.checkPermission("javax.microedition.io.Connector.https") != 1)
            return Localizer.get("Connection_is_not_allowed");
        if (RemoteApi.getErrorCode() == 3)
            return Localizer.get("Operation_cancelled");
        return Localizer.get("Network_unavailable_Please_retry_later");
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c == openCommand || c == List.SELECT_COMMAND)
        {
            ListedItem item = null;
            synchronized (this)
            {
                int index = getSelectedIndex();
                if (index != -1)
                    item = (ListedItem) items.elementAt(index);
            }
            if (item != null)
                AppController.changeView(new MessageForm(item), true);
        }
        else if (c == refreshCommand)
            refresh();
        else if (c == backCommand)
            Navigator.goBack();
    }

    public final ViewSpec createModel()
    {
        return new ViewSpec(11);
    }

    public final int getScreenType()
    {
        return 11;
    }

    public final void onHide()
    {
    }
}
