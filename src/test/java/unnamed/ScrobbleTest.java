/*
 * Saves a scrobbling account through the settings form, then plays the track list from Second Song
 * onward and compares the stub server's now-playing and submission lists. Tracks play on in list
 * order, so waiting for the last one covers all four, and the untagged track is announced but
 * never submitted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Issue 6: with a scrobbling account saved, each played track is announced as now playing and
 * submitted, except one whose tags are unknown.
 */
public class ScrobbleTest extends HostTest
{
    @Test
    public void playedTracksReachTheScrobblingAccount() throws Exception
    {
        startSignedIn(true);
        waitForAlert("Updated library");
        press(waitFor(PlayerScreen.class), "Settings");
        SettingsForm settings = waitFor(SettingsForm.class);
        // Opens the account fields before they are filled in.
        press(settings, "AddLastFM_Account");
        settings.lastFmUsernameField.setString("annfm");
        settings.lastFmPasswordField.setString("fmsecret");
        press(settings, "Save");
        press(waitFor(ConfirmDialog.class), "Yes");

        press(waitFor(PlayerScreen.class), "My Music");
        choose(waitFor(MyMusicList.class), "Tracks");
        choose(waitFor(TrackListScreen.class), "Second Song");
        // Second Song, Third Song, untagged.mp3, First Song
        waitForOutput("track=First Song");
        // Gives the last submission time to arrive after First Song starts.
        Thread.sleep(3000);
        assertEquals("[annfm: Second Song | Test Artist | Test Album, annfm: Third Song | Test Artist | Test Album, "
                + "annfm: untagged | Unknown | Unknown, annfm: First Song | Test Artist | Test Album]",
                server.nowPlaying.toString());
        assertEquals("[annfm: Second Song | Test Artist | Test Album, annfm: Third Song | Test Artist | Test Album, "
                + "annfm: First Song | Test Artist | Test Album]", server.submissions.toString());
        // A scrobbling session was opened and kept in AppController.
        assertTrue(AppController.lastFmSession != null);
    }
}
