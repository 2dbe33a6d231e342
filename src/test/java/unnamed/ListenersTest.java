/*
 * Checks the Who's Listening list on one phone, with the tests run in name order so each begins
 * where the previous one stopped. Setup signs in with music, waits for the library upload and
 * gives track 1003 three listeners on the stub server. Test b then plays and pauses Third Song, so
 * that track stays current for the rest of the class. The tests check both the screens and the
 * server's log, users and friends. The last test empties the shared listener set to reach the
 * none-available case.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 7, on one phone in order: Who's Listening without a track, then for Third Song (paused;
 * the service names bob, dave and trent as its listeners), a user's page, adding a friend, a
 * message, a play history and its song info, and a track nobody listens to.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ListenersTest extends HostTest
{
    /**
     * The stub server's own set for track 1003, kept here so e_ can empty it and change what the
     * next request returns.
     */
    static Set<String> listeners;

    @BeforeClass
    public static void signIn() throws Exception
    {
        startSignedIn(true);
        waitForAlert("Updated library");
        // Track 1003 is Third Song, the track test b plays.
        listeners = server.tracks.get(1003L).listeners;
        listeners.add("bob");
        listeners.add("dave");
        listeners.add("trent");
    }

    @Test
    public void a_noTrackAsksToPlayOne() throws Exception
    {
        press(waitFor(PlayerScreen.class), "Who's Listening");
        ListeningUsersList list = waitFor(ListeningUsersList.class);
        // With no current track nothing is requested, so the list stays empty and Refresh only
        // warns.
        assertEquals(0, list.size());
        press(list, "Refresh");
        waitForAlert("Please play a track first");
        press(waitFor(ListeningUsersList.class), "Back");
    }

    @Test
    public void b_listsTheTracksListeners() throws Exception
    {
        press(waitFor(PlayerScreen.class), "My Music");
        choose(waitFor(MyMusicList.class), "Tracks");
        choose(waitFor(TrackListScreen.class), "Third Song");
        PlayerScreen home = waitFor(PlayerScreen.class);
        // Polls up to 200 × 50 ms, ten seconds, for the chosen track to become current before
        // pausing.
        for (int i = 0; i < 200 && AppBootstrap.getCurrentTrack().trackId != 1003; i++)
            Thread.sleep(50);
        // Pausing keeps Third Song current; left playing, it would end and the next track would
        // replace it for the later tests.
        press(home, "Pause");
        assertEquals(1003, AppBootstrap.getCurrentTrack().trackId);

        press(home, "Who's Listening");
        ListeningUsersList list = waitFor(ListeningUsersList.class);
        waitForRows(list, 3);
        // Rows show each listener's full name, not the id held in the server's set.
        assertEquals("Bob Stone|Dave Quinn|Trent Cole", list.getString(0) + "|" + list.getString(1) + "|" + list.getString(2));
        waitForOutput("GET /image/user-trent.png");
        // The row image starts as the default user icon and changes once trent's downloaded
        // picture is in place; polls for up to five seconds.
        for (int i = 0; i < 100 && list.getImage(2) == Icons.userIcon(); i++)
            Thread.sleep(50);
        assertTrue(list.getImage(2) != Icons.userIcon());
        // Counts the requests already logged, so the assertion below checks that Refresh makes
        // exactly one more.
        int asked = calls("GET /listeners");
        press(list, "Refresh");
        for (int i = 0; i < 100 && calls("GET /listeners") == asked; i++)
            Thread.sleep(50);
        assertEquals(asked + 1, calls("GET /listeners"));
    }

    @Test
    public void c_actsOnAChosenUser() throws Exception
    {
        ListeningUsersList list = waitFor(ListeningUsersList.class);
        choose(list, "Bob Stone");
        // Choosing a user opens that person's page on the stub server's own port.
        waitForOutput("following URL: http://127.0.0.1:" + server.getPort() + "/people/bob");
        list.setSelectedIndex(2, true);
        press(list, "Add to friends");
        waitForAlert("Friend added correctly");
        // Row 2 is trent, and the friendship is checked on the server, in ann's friend set.
        assertTrue(server.users.get("ann").friends.contains("trent"));
        waitForOutput("GET /friends "); // Friends reloads after an add
        // Waits for the friends reload thread to finish before the next step.
        AppController.contactsLoader.join();
        list.setSelectedIndex(0, true);
        press(waitFor(ListeningUsersList.class), "Send message");
        assertEquals("Bob Stone", ((javax.microedition.lcdui.StringItem) waitFor(ProfileScreen.class).get(0)).getText());
    }

    @Test
    public void d_playHistoryAndSongInfo() throws Exception
    {
        press(waitFor(ProfileScreen.class), "Back");
        press(waitFor(PlayerScreen.class), "Who's Listening");
        ListeningUsersList list = waitFor(ListeningUsersList.class);
        // Row 1 is dave, who has no play history.
        list.setSelectedIndex(1, true);
        press(list, "Get play history");
        // an empty history gets the code's message for a refused connection: the host answers -1
        waitForAlert(Localizer.get("Connection_is_not_allowed"));
        assertEquals(0, waitFor(UserHistoryList.class).size());

        press(waitFor(UserHistoryList.class), "Back");
        press(waitFor(PlayerScreen.class), "Who's Listening");
        list.setSelectedIndex(0, true);
        press(waitFor(ListeningUsersList.class), "Get play history");
        UserHistoryList history = waitFor(UserHistoryList.class);
        // Row 0 is bob, whose history has three songs.
        waitForRows(history, 3);
        assertEquals("First Song|Blue Road|Night Train",
                history.getString(0) + "|" + history.getString(1) + "|" + history.getString(2));
        choose(history, "Night Train");
        TrackInfoForm info = waitFor(TrackInfoForm.class);
        // an album a little wider than the form is cut to fit
        assertEquals("Night Train|Lena Ford|Live at the Royal Albert Hall...",
                info.titleItem.getText() + "|" + info.artistItem.getText() + "|" + info.albumItem.getText());
        // The default album art must have been replaced by a loaded image.
        assertTrue(info.albumArt.getImage() != Icons.defaultAlbumArt());
        press(info, "Back");
        waitFor(PlayerScreen.class);
    }

    @Test
    public void e_nobodyListeningSaysNoneAvailable() throws Exception
    {
        // Empties the server's listener set while the list screen still holds the old rows.
        listeners.clear();
        press(waitFor(PlayerScreen.class), "Who's Listening");
        press(waitFor(ListeningUsersList.class), "Refresh");
        waitForAlert("None available");
        assertEquals(0, waitFor(ListeningUsersList.class).size());
    }

    /**
     * Counts server log lines that contain words anywhere, so a request with any query after its
     * path still counts; an empty log gives 0.
     */
    static int calls(String words)
    {
        int n = 0;
        for (String line : server.log)
            if (line.indexOf(words) >= 0)
                n++;
        return n;
    }
}
