package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * What the artist, album, genre and playlist lists share: one row per named group (an Album
 * with its tracks), Open and Back.
 */
abstract class GroupListView extends List implements CommandListener, CommandHost, ViewScreen
{
    private static Command openCommand = new Command(Localizer.get("Open"), Command.ITEM, 1);
    private static Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);

    /** the Albums shown, one per row */
    Vector groups = null;

    GroupListView(String title, Vector groups)
    {
        super(title, Choice.IMPLICIT);
        setFitPolicy(Choice.TEXT_WRAP_OFF);
        addCommand(openCommand);
        addCommand(backCommand);
        setCommandListener(this);
        setGroups(groups);
    }

    /**
     * Shows the groups' names; the selected row stays when the same list is shown again.
     */
    final void setGroups(Vector groups)
    {
        int selected = groups == this.groups ? getSelectedIndex() : 0;
        deleteAll();
        this.groups = groups;
        if (groups == null)
        {
            return;
        }
        for (int i = 0; i < groups.size(); i++)
        {
            Album group = (Album) groups.elementAt(i);
            append(Text.format(group.name), rowImage(group));
        }
        if (size() > 0)
        {
            setSelectedIndex(Math.min(Math.max(selected, 0), size() - 1), true);
        }
    }

    /**
     * The row's image; none unless a list has its own.
     */
    Image rowImage(Album group)
    {
        return null;
    }

    void back()
    {
        Navigator.goBack();
    }

    /**
     * What choosing a group does: lists its tracks under its name; Back returns here.
     */
    void open(Album group)
    {
        Navigator.pushScreen(this);
        AppController.tracksView.setTracks(group.tracks, group.name, false);
        AppController.changeView(AppController.tracksView, false);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == SELECT_COMMAND || c == openCommand)
        {
            int index = getSelectedIndex();
            if (index >= 0)
            {
                open((Album) groups.elementAt(index));
            }
        }
        else if (c == backCommand)
        {
            back();
        }
    }

    public final ViewSpec createModel()
    {
        return new ViewSpec(getScreenType());
    }

    public final void onHide()
    {
    }
}
