/*
 * Drives playback through one long test on a signed-in phone with music. Choosing a track starts
 * the queue, and the test then steps through pause, play, stop, shuffle and a deleted file.
 * Progress is read from AppBootstrap's elapsed seconds and from the ticker text. The service's
 * side is read from server.plays, where played tracks appear as "event" and "submit" lines. The
 * three helpers poll every 50 ms up to a limit and then assert, so a slow step fails showing the
 * last seen value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Issue 5: Play on a track list opens the now-playing screen and plays the queue; pause, play,
 * stop; the next track at the end; the service hears of each track; a missing file's error.
 */
public class PlaybackTest extends HostTest
{
    @Test
    public void playsTheChosenTracks() throws Exception
    {
        startSignedIn(true);
        waitForAlert("Updated library");
        press(waitFor(PlayerScreen.class), "My Music");
        choose(waitFor(MyMusicList.class), "Tracks");
        choose(waitFor(TrackListScreen.class), "Third Song");
        PlayerScreen screen = waitFor(PlayerScreen.class);
        waitForTicker("Third Song by Test Artist");
        // Waits until at least one second has played before pausing.
        waitForElapsed(1);
        // Paints the screen onto an offscreen image of its own size, so the drawing code runs
        // without a display.
        screen.paint(Image.createImage(screen.getWidth(), screen.getHeight()).getGraphics()); // draws

        press(screen, "Pause");
        int paused = AppBootstrap.getElapsedSeconds();
        Thread.sleep(1500);
        // Elapsed seconds must not move during 1.5 s of pause.
        assertEquals(paused, AppBootstrap.getElapsedSeconds());
        press(screen, "Play");
        // the rest of Third Song, then the next in the list: untagged.mp3
        waitForTicker("untagged by Unknown");
        assertTrue(server.plays.contains("event ann: Third Song | Test Artist | Test Album"));
        assertTrue(server.plays.contains("submit ann: Third Song | Test Artist | Test Album"));
        // The queue's first entry is Third Song, id 1003, the chosen track.
        assertEquals(1003, ((TrackInfo) screen.tracks.elementAt(0)).trackId);

        press(screen, "Stop");
        assertEquals(0, AppBootstrap.getElapsedSeconds());
        press(screen, "Play");
        // The count is 2 because untagged already played once, after Third Song.
        waitForPlays("event ann: untagged | Unknown | Unknown", 2);
        press(screen, "Stop");
        waitForPlays("submit ann: untagged | Unknown | Unknown", 2);

        // Shuffle all plays each track of the list once, one after the other
        press(screen, "My Music");
        choose(waitFor(MyMusicList.class), "Tracks");
        // Remembers the current size, so only the entries added by Shuffle all are checked.
        int before = server.plays.size();
        press(waitFor(TrackListScreen.class), "Shuffle all");
        String[] titles = {"First Song", "Second Song", "Third Song", "untagged"};
        // Waits up to 400 × 50 ms, twenty seconds, for two new entries per track, that is 8 for
        // the four titles.
        for (int i = 0; i < 400 && server.plays.size() - before < 2 * titles.length; i++)
            Thread.sleep(50);
        // Joins the new entries into one string, which also serves as the failure message.
        String played = server.plays.subList(before, server.plays.size()).toString();
        for (int i = 0; i < titles.length; i++)
            assertTrue(played, played.indexOf("event ann: " + titles[i]) >= 0);
        press(screen, "Stop");

        // Deleting the file behind Second Song makes playing it fail with an alert.
        new File(home, ".microemulator/filesystem/c/music/second.mp3").delete();
        press(screen, "My Music");
        choose(waitFor(MyMusicList.class), "Tracks");
        choose(waitFor(TrackListScreen.class), "Second Song");
        waitForAlert("Unable to play Second Song");
        waitFor(PlayerScreen.class);
        press(screen, "My Music");
        choose(waitFor(MyMusicList.class), "Tracks");
        choose(waitFor(TrackListScreen.class), "First Song");
        waitForTicker("First Song by Test Artist");
        // no scrobbling account: nothing for it
        assertTrue(server.nowPlaying.isEmpty() && server.submissions.isEmpty());
    }

    private static void waitForTicker(String text) throws InterruptedException
    {
        for (int i = 0; i < 200 && !text.equals(AppController.getTicker().getString()); i++)
            Thread.sleep(50);
        assertEquals(text, AppController.getTicker().getString());
    }

    private static void waitForPlays(String play, int times) throws InterruptedException
    {
        int n = 0;
        // Recounts from scratch on each pass and sleeps after it, for up to 100 passes; the count
        // must match exactly, so a third matching entry also fails.
        for (int i = 0; i < 100 && n < times; i++, Thread.sleep(50))
        {
            n = 0;
            for (int j = 0; j < server.plays.size(); j++)
                n += play.equals(server.plays.get(j)) ? 1 : 0;
        }
        assertEquals(times, n);
    }

    private static void waitForElapsed(int seconds) throws InterruptedException
    {
        for (int i = 0; i < 100 && AppBootstrap.getElapsedSeconds() < seconds; i++)
            Thread.sleep(50);
        assertTrue(AppBootstrap.getElapsedSeconds() >= seconds);
    }
}
