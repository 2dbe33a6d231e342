package unnamed;

import java.util.Vector;

/**
 * The playlists. Choosing one opens its tracks with the playlist commands; with a track set
 * (Add to playlist) choosing one adds the track to it.
 */
public final class PlaylistListView extends GroupListView
{
    /** the track to add, or null when the playlists are only browsed */
    private TrackInfo track = null;

    public PlaylistListView()
    {
        super(Localizer.get("Playlists"), null);
    }

    public final void setTrack(TrackInfo track)
    {
        this.track = track;
        if (track != null)
        {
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

    public final int getScreenType()
    {
        return 6;
    }
}
