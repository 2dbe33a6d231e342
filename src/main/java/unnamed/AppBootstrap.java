package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The playback engine: plays a queue of tracks from the phone's files, one MMAPI player at a
 * time, and reports to AppController. A player is made on its own thread (opening a file can
 * take a while); a request made meanwhile replaces it. Only the current player's events count. Pausing closes the player and remembers
 * where it was; playing again reopens the file there.
 */
public final class AppBootstrap implements PlayerListener
{
    /** Set by AppController.markDirty: the now-playing screen needs showing again. */
    public static boolean dirty = false;

    private static final int STOPPED = 0;
    private static final int LOADING = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;

    private static final Object lock = new Object();
    private static final AppBootstrap listener = new AppBootstrap();
    private static AppController controller = null;
    private static Vector queue = new Vector();
    private static int index = 0;
    private static TrackInfo current = null;
    private static Player player = null;
    private static InputStream source = null;
    private static int state = STOPPED;
    /** Where the paused track stopped, in microseconds. */
    private static long pausedAt = 0;
    /** Counts requests to open a player; a player opened for an older one is dropped. */
    private static int generation = 0;
    /** True once the service has been told of the current track. */
    private static boolean syncing = false;

    private AppBootstrap()
    {
    }

    public static void attach(AppController c)
    {
        controller = c;
    }

    /** Queues the tracks and plays the first. */
    public static void playTracks(Vector tracks)
    {
        synchronized (lock)
        {
            queue = new Vector(tracks.size());
            for (int i = 0; i < tracks.size(); i++)
            {
                queue.addElement(tracks.elementAt(i));
            }
            index = 0;
        }
        load(false, 0);
    }

    /** Shuffles the queue and plays it from the start. */
    public static void shuffle()
    {
        synchronized (lock)
        {
            Random random = new Random();
            for (int i = queue.size() - 1; i > 0; i--)
            {
                int j = random.nextInt(i + 1);
                Object t = queue.elementAt(i);
                queue.setElementAt(queue.elementAt(j), i);
                queue.setElementAt(t, j);
            }
            index = 0;
        }
        load(false, 0);
    }

    /** Resumes a paused track, or plays the current one again from the start. */
    public static void play()
    {
        boolean resume;
        synchronized (lock)
        {
            if (current == null || state == PLAYING || state == LOADING)
                return;
            resume = state == PAUSED;
        }
        load(resume, resume ? pausedAt : 0);
    }

    public static void pause()
    {
        synchronized (lock)
        {
            if (state != PLAYING)
                return;
            pausedAt = player.getMediaTime();
            closePlayer();
            state = PAUSED;
        }
        controller().onPlayerPaused();
    }

    public static void stop()
    {
        synchronized (lock)
        {
            if (state == STOPPED)
                return;
            generation++;
            closePlayer();
            state = STOPPED;
        }
        controller().onPlayerStopped();
    }

    /** Back to the start of the track. */
    public static void rewind()
    {
        synchronized (lock)
        {
            pausedAt = 0;
            if (state != PLAYING)
                return;
            try
            {
                player.setMediaTime(0);
            }
            catch (Exception e)
            {
                Log.logException("AppBootstrap: rewind failed", e);
            }
        }
        PlayerScreen.resetDisplay();
    }

    /** Shows the current track on the now-playing screen again. */
    public static void getInfo()
    {
        TrackInfo track = getCurrentTrack();
        if (track != null)
            controller().showNowPlaying(new Object[] {queue, track});
    }

    /** Stops the now-playing screen's time updates. */
    public static void killInfo()
    {
        PlayerScreen.stopUpdates();
    }

    /** The track playing, paused or last played; null before the first. */
    public static TrackInfo getCurrentTrack()
    {
        return current;
    }

    public static int getElapsedSeconds()
    {
        synchronized (lock)
        {
            if (state == PLAYING)
                return (int) (player.getMediaTime() / 1000000);
            if (state == PAUSED)
                return (int) (pausedAt / 1000000);
            return 0;
        }
    }

    /** Seconds: the player's length when it knows it, else the track's. */
    public static int getDuration()
    {
        synchronized (lock)
        {
            if (player != null && player.getDuration() > 0)
                return (int) (player.getDuration() / 1000000);
            return current == null ? 0 : current.duration;
        }
    }

    /** Shows the now-playing screen again when it was marked dirty. */
    public static void reload()
    {
        if (dirty)
        {
            dirty = false;
            PlayerScreen.refresh();
        }
    }

    public static void setSyncing(boolean synced)
    {
        syncing = synced;
    }

    public void playerUpdate(Player p, String event, Object data)
    {
        if (PlayerListener.END_OF_MEDIA.equals(event))
        {
            boolean next;
            synchronized (lock)
            {
                if (p != player)
                    return;
                closePlayer();
                state = STOPPED;
                next = index + 1 < queue.size();
                if (next)
                    index++;
            }
            controller().onPlayerEndOfMedia();
            if (next)
                load(false, 0);
            else
                controller().onPlayerStopped();
        }
        else if (PlayerListener.ERROR.equals(event))
        {
            synchronized (lock)
            {
                if (p != player)
                    return;
                closePlayer();
                state = STOPPED;
            }
            controller().onPlayerStopped();
            controller().onError(String.valueOf(data));
        }
    }

    private static AppController controller()
    {
        return controller != null ? controller : AppController.instance;
    }

    /**
     * Opens a player for the track at index on a new thread and starts it at the given time.
     * A resumed track only reports that it started again.
     */
    private static void load(final boolean resume, final long from)
    {
        final int request;
        final TrackInfo track;
        synchronized (lock)
        {
            if (queue.size() == 0)
                return;
            closePlayer();
            request = ++generation;
            track = (TrackInfo) queue.elementAt(index);
            current = track;
            state = LOADING;
        }
        AppController.playbackThread = new Thread()
        {
            public void run()
            {
                begin(request, track, resume, from);
            }
        };
        AppController.playbackThread.start();
    }

    private static void begin(int request, TrackInfo track, boolean resume, long from)
    {
        Player p = null;
        InputStream in = null;
        try
        {
            FileConnection file = (FileConnection) Connector.open(track.trackPath, Connector.READ);
            try
            {
                if (!file.exists())
                    throw new IOException(track.trackPath);
                in = file.openInputStream();
            }
            finally
            {
                file.close();
            }
            String type = track.trackPath.toLowerCase().endsWith(".wav") ? "audio/x-wav" : "audio/mpeg";
            p = Manager.createPlayer(in, type);
            p.realize();
            p.prefetch();
            if (from > 0)
                p.setMediaTime(from);
        }
        catch (Exception e)
        {
            Log.logException("AppBootstrap: cannot play " + track.trackPath, e);
            discard(p, in);
            synchronized (lock)
            {
                if (request != generation)
                    return;
                state = STOPPED;
            }
            controller().onPlayerStopped();
            controller().onError(Localizer.get("Unable_to_play_track") + " " + Text.format(track.title));
            return;
        }

        synchronized (lock)
        {
            if (request != generation)
            {
                discard(p, in);
                return;
            }
            player = p;
            source = in;
        }
        AppController c = controller();
        if (!resume)
        {
            c.showNowPlaying(new Object[] {queue, track});
            c.onPlayerReady();
        }
        synchronized (lock)
        {
            if (request != generation)
                return;
            try
            {
                p.addPlayerListener(listener);
                p.start();
            }
            catch (Exception e)
            {
                closePlayer();
                state = STOPPED;
                c.onError(Localizer.get("Unable_to_play_track") + " " + Text.format(track.title));
                return;
            }
            state = PLAYING;
        }
        c.onPlayerStarted(resume);
        if (!resume)
        {
            syncing = false;
            Object[] song = new Object[] {track, new Long(ApplicationData.libraryId)};
            if (index == 0)
                c.onSongStarted(song);
            else
                c.onSongChanged(song);
        }
    }

    /**
     * Closes the player. It is no longer the current one first, so what it reports on closing
     * (the host's players report the end of media) is ignored. Called holding the lock.
     */
    private static void closePlayer()
    {
        Player p = player;
        player = null;
        discard(p, source);
        source = null;
    }

    private static void discard(Player p, InputStream in)
    {
        if (p != null)
            p.close();
        try
        {
            if (in != null)
                in.close();
        }
        catch (IOException e)
        {
        }
    }
}
