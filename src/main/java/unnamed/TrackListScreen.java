/*
 * Shows tracks by their formatted titles and runs play, shuffle, add-to-playlist, remove and back
 * commands on them. setTracks refills the rows and picks one of three command sets: read-only when
 * a title is given, playlist when the list belongs to a playlist, and main otherwise. Play and
 * remove work on a copy of the list rotated to begin at the selected row, so the queue runs from
 * the selected track on and wraps to the first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

/** 
 * TrackInfo list screen.
 */
public final class TrackListScreen extends List implements CommandListener, CommandHost, ViewScreen {

  /** Available command. */
  private static Command playCommand = new Command(Localizer.get("Play"), Command.ITEM, 2);
  /** Available command. */
  private static Command shuffleCommand = new Command(Localizer.get("Shuffle_All_Songs"), Command.ITEM, 2);
  /** Available command. */
  private static Command addToPlaylistCommand = new Command(Localizer.get("Add_to_Playlist"), Command.ITEM, 2);
  /** Available command. */
  private static Command removeFromLibraryCommand = new Command(Localizer.get("Remove_From_Library"), Command.ITEM, 2);
  /** Available command. */
  private static Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);
  /** Screen title. */
  private static String tracksTitle = Localizer.get("Tracks");
  /** TrackInfo font. */
  public static Font trackFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  /** A Vector of <code>TrackInfo</code>s currently displayed. */
  public Vector tracks = null;
  /** Current playlist/album name. */
  public String title = "";

  /**
   * The tracks field is still null here, so the list starts empty and shows the main commands.
   */
  public TrackListScreen() {
    super(tracksTitle, Choice.IMPLICIT);
    setFitPolicy(Choice.TEXT_WRAP_OFF);
    setCommandListener(this);
    setMainCommands();
    setTracks(tracks, "", false);
  }

  public TrackListScreen(Vector tracks) {
    super(tracksTitle, Choice.IMPLICIT);
    setFitPolicy(Choice.TEXT_WRAP_OFF);
    setCommandListener(this);
    setMainCommands();
    setTracks(tracks, "", false); 
  }
  
  /**
   * All five commands are removed before any are added, so after each call the screen carries
   * exactly this set, whatever was shown before. The playlist and read-only sets below work the
   * same way: the playlist set leaves out remove, and the read-only set leaves out both remove and
   * add-to-playlist.
   */
  private void setMainCommands() {
    removeCommand(playCommand);
    removeCommand(shuffleCommand);
    removeCommand(addToPlaylistCommand);
    removeCommand(removeFromLibraryCommand);
    removeCommand(backCommand);
    addCommand(playCommand);
    addCommand(shuffleCommand);
    addCommand(addToPlaylistCommand);
    addCommand(removeFromLibraryCommand);
    addCommand(backCommand);
  }

  private void setPlaylistCommands() {
    removeCommand(playCommand);
    removeCommand(shuffleCommand);
    removeCommand(addToPlaylistCommand);
    removeCommand(removeFromLibraryCommand);
    removeCommand(backCommand);
    addCommand(playCommand);
    addCommand(shuffleCommand);
    addCommand(addToPlaylistCommand);
    addCommand(backCommand);
  }

  private void setReadOnlyCommands() {
    removeCommand(playCommand);
    removeCommand(shuffleCommand);
    removeCommand(addToPlaylistCommand);
    removeCommand(removeFromLibraryCommand);
    removeCommand(backCommand);
    addCommand(playCommand);
    addCommand(shuffleCommand);
    addCommand(backCommand);
  }

  /**
   * Sets tracks array and title.
   *
   * @param newTracks new tracks
   * @param newTitle new title
   * @param isPlaylist whether tracklist is part of a playlist
   */
  public final void setTracks(Vector newTracks, String newTitle, boolean isPlaylist) {
    // Rows are cleared before the new tracks go in, so row i shows track i; commandAction relies
    // on this when it maps the selected index back into tracks.
    if(size() > 0) {
      deleteAll();
    }
    tracks = newTracks;
    title = newTitle;
    if(tracks != null) {
      for(int i = 0; i < newTracks.size(); i++) {
        TrackInfo track = (TrackInfo) newTracks.elementAt(i);
        String song_title = Text.format(track.title);
        append(song_title, null);
        setFont(i, TrackListScreen.trackFont);
      }
      if (size()>0) { setSelectedIndex(0, true); }
    }

    // A non-blank title selects the read-only commands even when isPlaylist is true, so isPlaylist
    // matters only when the title is blank.
    if (!Text.isBlank(title)) {
      setTitle(title);
      setReadOnlyCommands();
    } else {
      setTitle(tracksTitle);
      if(isPlaylist) {
        setPlaylistCommands();
      } else {
        setMainCommands();
      }
    }
  }

  public final void commandAction(Command c, Displayable d) {
    // SELECT_COMMAND is what the implicit list sends when a row is chosen, so choosing a row plays
    // just as the Play command does.
    if ((c == playCommand) || (c == SELECT_COMMAND)) {
      Vector list = getSelectedTracks();
      if(null == list) {
        return;
      }
      if(list.size() == 0) {
        return;
      }
      PlayerScreen.setQueue(list);
      PlayerScreen.getInstance(null).show();
      AppBootstrap.playTracks(list);
    } else if(c == shuffleCommand) {
      if( (tracks != null) && (tracks.size() > 0) ){

        // Shuffle queues the whole list in the order shown and then shuffles it, ignoring the
        // selected row.
        PlayerScreen.setQueue(tracks);
        AppBootstrap.playTracks(tracks);
        AppBootstrap.shuffle();
      }
    } else if(c == addToPlaylistCommand) {
		int index = getSelectedIndex();
        if (PlaylistFactory.getPlaylists().size() > 0) {
            if(index >=0 ) {
              TrackInfo track = (TrackInfo) tracks.elementAt(index);
              AppController.playlistsView.setTrack(track);
              AppController.playlistsView.setPlaylists(PlaylistFactory.getPlaylists());
              AppController.changeView(AppController.playlistsView, true);
            }
        } else {
          // With no playlists yet, the track is stored on both the playlists view and the confirm
          // dialog, and this screen is pushed so navigation can return here.
          if(index >=0 ) {
              TrackInfo track = (TrackInfo) tracks.elementAt(index);
              AppController.playlistsView.setTrack(track);
              AppController.playlistsView.setPlaylists(PlaylistFactory.getPlaylists());

              ConfirmDialog list = new ConfirmDialog(Localizer.get("There_is_not_any_playlist_Create_playlist?"), 9);
              list.track = track;
              Navigator.pushScreen(this);
              list.show();
            }
        }
        
        
        
    } else if(c == removeFromLibraryCommand) {
      Vector list = getSelectedTracks();
      if(null == list) {
        return;
      }
      if(list.size() == 0) {
        return;
      }
      ConfirmDialog dialog = new ConfirmDialog(Localizer.get("Would_you_like_to_remove_selected_track?"),
                                              6);
      // The rotated list begins at the selected row, so element 0 is the selected track, and it is
      // passed along with its index.
      dialog.setTarget((TrackInfo) list.elementAt(0), getSelectedIndex());
      dialog.show();

    } else if(c == backCommand) {
      Navigator.goBack();
    } 
    
  }

  private Vector getSelectedTracks() {
    // Builds a list of all tracks that starts at the selected row and wraps round. Example: with
    // four tracks and row 2 selected, the list is tracks 2, 3, 0, 1. With no selection the index
    // is -1 and null is returned.
    int index = getSelectedIndex();
    Vector list = null;
    if(index >= 0) {
      list = new Vector();
      for(int i = 0; i < tracks.size(); i++) {
        list.insertElementAt(tracks.elementAt(index), i);

        if(index + 1 > tracks.size() - 1) {
          index = 0;
        } else {
          index++;
        }
      }
    }
    return list;
  }

  public final ViewSpec createModel() {
    ViewSpec format = null;
    format = new ViewSpec(4, 1);
    return format;
  }

  public final void onHide() {
    //do nothing
  }

  public final int getScreenType() {
    return 16;
  }
}
