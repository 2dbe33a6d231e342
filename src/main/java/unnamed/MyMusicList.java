/*
 * Builds the My Music menu as an implicit List of five icon entries, Artists, Albums, Tracks,
 * Genres and Playlists, and handles its commands. Selecting an entry hands the matching
 * AppController vector to the shared list view and switches to it with Navigator reset. The other
 * commands refresh the library, open settings, ask whether to exit or go back. It reports screen
 * type 12 to AppController.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * The My Music menu class
 *
 */
public final class MyMusicList extends List implements CommandHost, ViewScreen, CommandListener
{
    /**
     * Open command constant
     */
    private static Command openCommand = new Command(Localizer.get("Open"), Command.ITEM, 2);
    /**
     * Refresh command constant
     */
    private static Command refreshCommand = new Command(Localizer.get("Refresh_library"), Command.ITEM, 2);
    /**
     * Settings command constant
     */
    private static Command settingsCommand = new Command(Localizer.get("Settings"), Command.ITEM, 2);
    /**
     * Exit command constant
     */
    private static Command exitCommand = new Command(Localizer.get("Exit"), Command.ITEM, 2);
    /**
     * Back command constant
     */
    private static Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);
    

    /**
     * Creates a new My Music menu
     */
    public MyMusicList()
    {
        // Entry order must match the switch in commandAction: index 0 is Artists and index 4 is
        // Playlists.
        super(Localizer.get("My_Music"), Choice.IMPLICIT,
                new String[]{Localizer.get("Artists"), Localizer.get("Albums"), Localizer.get("Tracks"), Localizer.get("Genres"),
                Localizer.get("Playlists")}, new Image[]{Icons.getArtistsIcon(), Icons.getAlbumsIcon(), Icons.getTracksIcon(), Icons.getGenresIcon(), Icons.getPlaylistsIcon()});
        super.addCommand(openCommand);
        super.addCommand(refreshCommand);
        super.addCommand(settingsCommand);
        super.addCommand(exitCommand);
        super.addCommand(backCommand);
        setCommandListener(this);
        setSelectedFlags(new boolean[]{false, false, false, false, false, false});
        setFitPolicy(Choice.TEXT_WRAP_OFF);

        // Uses the one ticker from AppController, so the now-playing text set there appears on
        // this menu too.
        setTicker(AppController.getTicker());
    }

    /**
     * Receives commands.
     *
     * @param command the command.
     * @param display the displayable where the commands occurred.
     */
    public final void commandAction(Command command, Displayable display)
    {
        // An implicit List delivers a selection as SELECT_COMMAND, so selecting an entry and
        // pressing Open run the same code.
        if (command == List.SELECT_COMMAND || command == openCommand)
        {			
                // While the track library is empty, the choice is retried after 500 ms with the
                // index selected now, on the one shared delay timer.
                if (AppController.tracks.size() == 0)
                {
                    AppController.delayTimer.schedule(new DeferredStart(getSelectedIndex()), 500);
                    return;
                }
            // Each case loads the shared view with current data before showing it, so changes to
            // the vectors made by createViews are picked up.
            switch (getSelectedIndex())
            {
                case 0:
                    AppController.artistsView.setArtists(AppController.artists);
                    AppController.changeView(AppController.artistsView, true);
                    break;

                case 1:
                    AppController.albumsView.setAlbums(AppController.albums);
                    AppController.changeView(AppController.albumsView, true);
                    break;

                case 2:
                    AppController.tracksView.setTracks(AppController.tracks,"",false);
                    AppController.changeView(AppController.tracksView, true);
                    break;

                case 3:
                    AppController.genresView.setGenres(AppController.genres);
                    AppController.changeView(AppController.genresView, true);
                    break;

                case 4:
                    // The playlist list is created anew from PlaylistFactory each time this entry
                    // opens, after setTrack(null) has been called.
                    AppController.playlistsView.setTrack(null);
                    AppController.playlistsView.setPlaylists(PlaylistFactory.create());
                    AppController.changeView(AppController.playlistsView, true);
                    break;
            }
            return;
        }
        if (command == refreshCommand )
        {
            // Each press creates and starts a new RefreshTask, replacing the stored reference.
            AppController.refreshTask = new RefreshTask(-1);
            AppController.refreshTask.start();
            return;
        }
        if (command == settingsCommand)
        {
            SettingsForm form = new SettingsForm();
            AppController.changeView(form, true);
            return;
        }
        if (command == exitCommand)
        {
            ConfirmDialog dialog = new ConfirmDialog(Localizer.get("Exit_Social_Player?"),2);
            dialog.show();
            return;
        }        
        if(command == backCommand)
        {
            Navigator.goBack();
            return;
        }
    }

    /**
     * See CommandHost
     */
    public final ViewSpec createModel()
    {
        return new ViewSpec(6);
    }

    /**
     * See ViewScreen
     */
    public final int getScreenType()
    {
        // Type 12 lies within the 0 to 30 range that AppController.changeView displays.
        return 12;
    }

    /**
     * changeView calls this when leaving for a view of a different type; nothing is held here to
     * release.
     */
    public final void onHide()
    {
    }

}
