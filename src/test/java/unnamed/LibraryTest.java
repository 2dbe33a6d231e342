/*
 * Walks one signed-in phone through building, browsing and editing its music library. JUnit runs
 * the tests in name order, so each one starts on the screen and with the data the previous test
 * left. Setup signs in once with an empty music folder, and the second test writes the sample
 * files and opens My Music. Later tests depend on the four tracks, the playlist and the removal
 * made before them. Results are checked in the app's static state, in the "library" record store
 * and in what the stub server received.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 4, on one phone in order: an empty music folder, then a few files (TestMusic) found when
 * My Music is opened, browsing, a playlist, removing a track, Refresh library.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LibraryTest extends HostTest
{
    /**
     * Runs once for the whole class, so all six tests share this sign-in; with false, the first
     * test expects the library build to fail for lack of music.
     */
    @BeforeClass
    public static void signInWithEmptyFolder() throws Exception
    {
        startSignedIn(false);
    }

    /**
     * The failed build must leave the player screen up and upload nothing, because test b starts
     * from that screen.
     */
    @Test
    public void a_emptyFolderCannotBuild() throws Exception
    {
        waitForAlert("Unable to build library");
        waitFor(PlayerScreen.class);
        assertTrue(server.libraries.isEmpty());
    }

    @Test
    public void b_openingMyMusicBuildsAndUploadsTheLibrary() throws Exception
    {
        // The files go into the emulator's c/music folder under the test home and stay there for
        // the rest of the class.
        TestMusic.write(new File(home, ".microemulator/filesystem/c/music"));
        server.nextId = 5000000000L; // a library id past the range of int
        press(waitFor(PlayerScreen.class), "My Music");
        choose(waitFor(MyMusicList.class), "Artists");
        waitForAlert("Updated library");
        waitFor(ArtistListView.class);

        assertEquals(1, server.libraries.size());
        // 5000000000 is above the int maximum of 2147483647, so this passes only if the id reaches
        // ApplicationData as a full long.
        assertEquals(5000000000L, ApplicationData.libraryId);
        List<Map<String, String>> uploaded = server.libraries.get(ApplicationData.libraryId);
        // Four tracks, the three tagged songs and the untagged file, each uploaded once and each
        // stored as one record.
        assertEquals(4, uploaded.size());
        assertEquals(4, RecordStore.openRecordStore("library", false).getNumRecords());
        // The untagged file has no album or genre, so it is grouped under "Unknown", listed after
        // the named group.
        assertEquals("[Test Album, Unknown]", names(AppController.albums));
        assertEquals("[Rock, Unknown]", names(AppController.genres));
        // titles sorted; lengths from the bitrate and size; the untagged file by its name
        String tracks = "";
        // Joins title and duration for every track so that order, titles and lengths are checked
        // in one comparison; Second Song, for example, adds "Second Song 2s, ".
        for (int i = 0; i < AppController.tracks.size(); i++)
        {
            TrackInfo t = (TrackInfo) AppController.tracks.elementAt(i);
            tracks += t.title + " " + t.duration + "s, ";
        }
        assertEquals("First Song 1s, Second Song 2s, Third Song 3s, untagged 1s, ", tracks);
    }

    @Test
    public void c_anArtistListsItsTracks() throws Exception
    {
        ArtistListView artists = waitFor(ArtistListView.class);
        assertEquals("Test Artist", artists.getString(0));
        assertEquals("Unknown", artists.getString(1));
        // Test Artist owns the three tagged songs in title order, so index 2 is Third Song.
        choose(artists, "Test Artist");
        TrackListScreen tracks = waitFor(TrackListScreen.class);
        assertEquals("Test Artist", tracks.getTitle());
        assertEquals(3, tracks.size());
        assertEquals("Third Song", tracks.getString(2));
        // Two Backs return to the player screen that test d starts from.
        press(tracks, "Back");
        press(waitFor(ArtistListView.class), "Back");
        waitFor(PlayerScreen.class);
    }

    @Test
    public void d_addToPlaylistMakesOneThenAddsToIt() throws Exception
    {
        TrackListScreen tracks = openTracks();
        // Index 1 of the sorted list is Second Song; with no playlist yet, Add to Playlist first
        // asks whether to make one.
        tracks.setSelectedIndex(1, true);
        press(tracks, "Add to Playlist");
        press(waitFor(ConfirmDialog.class), "Yes");
        PlaylistListView playlists = waitFor(PlaylistListView.class);
        assertEquals(1, playlists.size());
        // Reads the playlists back from storage rather than from the screen, as a Vector of Album
        // whose tracks are TrackInfo.
        Vector stored = PlaylistFactory.create();
        // names gives "[Playlist 1]", and the brackets are stripped before comparing.
        assertEquals("Playlist 1", names(stored).replaceAll("[\\[\\]]", ""));
        assertEquals("Second Song", ((TrackInfo) ((Album) stored.elementAt(0)).tracks.elementAt(0)).title);

        choose(playlists, "Playlist 1");
        tracks = waitFor(TrackListScreen.class);
        assertEquals(1, tracks.size());
        assertEquals("Second Song", tracks.getString(0));
        press(tracks, "Back");
        press(waitFor(PlaylistListView.class), "Back");

        // with a playlist, Add to Playlist offers it, and choosing it adds the track
        press(waitFor(TrackListScreen.class), "Back");
        // The second pass starts again from the player screen; index 2 is Third Song.
        tracks = openTracks();
        tracks.setSelectedIndex(2, true);
        press(tracks, "Add to Playlist");
        playlists = waitFor(PlaylistListView.class);
        assertEquals(1, playlists.size());
        choose(playlists, "Playlist 1");
        waitForAlert("Added to playlist");
        stored = PlaylistFactory.create();
        // The added track is appended, so it sits at index 1, after Second Song.
        assertEquals("Third Song", ((TrackInfo) ((Album) stored.elementAt(0)).tracks.elementAt(1)).title);
    }

    @Test
    public void e_removeFromLibraryAsksFirst() throws Exception
    {
        // Test d ends on the track list after the "Added to playlist" alert, so this Back reaches
        // the player screen that openTracks needs.
        press(waitFor(TrackListScreen.class), "Back");
        TrackListScreen tracks = openTracks();
        // Index 0 is First Song, so afterwards the list starts with Second Song.
        tracks.setSelectedIndex(0, true);
        press(tracks, "Remove From Library");
        press(waitFor(ConfirmDialog.class), "Yes");
        tracks = waitFor(TrackListScreen.class);
        assertEquals(3, tracks.size());
        assertEquals("Second Song", tracks.getString(0));
        // The removal must reach the record store, the artist group (Test Artist goes from 3
        // tracks to 2) and the flat track list.
        assertEquals(3, RecordStore.openRecordStore("library", false).getNumRecords());
        assertEquals(2, ((Album) AppController.artists.elementAt(0)).tracks.size());
        assertEquals(3, AppController.tracks.size());
        press(tracks, "Back");
    }

    @Test
    public void f_refreshLibraryRebuildsAndSyncs() throws Exception
    {
        press(waitFor(PlayerScreen.class), "My Music");
        press(waitFor(MyMusicList.class), "Refresh library");
        waitForAlert("Updated library");
        // The count is back to 4, so the rebuild finds the track removed in test e again.
        assertEquals(4, AppController.tracks.size());
        // Still one library on the server under the same id, so the refresh replaces its contents
        // instead of adding a second library.
        assertEquals(1, server.libraries.size());
        assertEquals(4, server.libraries.get(ApplicationData.libraryId).size());
        waitForOutput("library/clear");
    }

    /**
     * Needs the player screen to be current; it goes through My Music, then Tracks, and returns
     * the track list.
     */
    private static TrackListScreen openTracks() throws Exception
    {
        press(waitFor(PlayerScreen.class), "My Music");
        choose(waitFor(MyMusicList.class), "Tracks");
        return waitFor(TrackListScreen.class);
    }

    /**
     * Every element must be an Album, as albums, genres and playlists all are here; the result has
     * Vector's "[a, b]" form.
     */
    private static String names(Vector groups)
    {
        Vector names = new Vector();
        for (int i = 0; i < groups.size(); i++)
            names.addElement(((Album) groups.elementAt(i)).name);
        return names.toString();
    }
}
