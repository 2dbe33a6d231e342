package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The playlists. Choosing one opens its tracks with the playlist commands; with a track set
 * (Add to playlist) choosing one adds the track to it, and New playlist makes one with it.
 */
public final class PlaylistListView extends GroupListView
{
    private static Command newCommand = new Command(Localizer.get("New_playlist"), Command.ITEM, 2);

    /** the track to add, or null when the playlists are only browsed */
    private TrackInfo track = null;

    public PlaylistListView()
    {
        super(Localizer.get("Playlists"), null);
    }

    public final void setTrack(TrackInfo track)
    {
        this.track = track;
        removeCommand(newCommand);
        if (track != null)
        {
            addCommand(newCommand);
            setTitle(Localizer.get("Add_to_Playlist"));
        }
        else
        {
            setTitle(Localizer.get("Playlists"));
        }
    }

    public final void setPlaylists(Vector playlists)
    {
        setGroups(playlists);
    }

    /**
     * Makes a new playlist holding the track and shows the playlists.
     */
    public final void createPlaylist(TrackInfo track)
    {
        PlaylistFactory.newPlaylist(track);
        setTrack(null);
        setPlaylists(PlaylistFactory.getPlaylists());
        AppController.changeView(this, false);
    }

    final void open(Album playlist)
    {
        if (track != null)
        {
            PlaylistFactory.addTrack(playlist, track);
            setTrack(null);
            AppController.changeView(AppController.tracksView, false);
            AppController.showConfirmation(Localizer.get("Added_to_playlist"));
        }
        else
        {
            Navigator.pushScreen(this);
            AppController.tracksView.setTracks(playlist.tracks, "", true);
            AppController.changeView(AppController.tracksView, false);
        }
    }

    /**
     * While adding, Back returns to the track list.
     */
    final void back()
    {
        if (track == null)
        {
            super.back();
            return;
        }
        setTrack(null);
        AppController.changeView(AppController.tracksView, false);
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c == newCommand)
        {
            createPlaylist(track);
            return;
        }
        super.commandAction(c, d);
    }

    public final int getScreenType()
    {
        return 6;
    }
}
