package unnamed;

import java.util.Vector;

/**
 * Tells the service a track started playing and keeps the ids the service answers with (track,
 * artist, album), so that Who's Listening can look the track up.
 */
public final class TrackInfoFetchThread extends Thread
{
    private TrackInfo track;
    private Long playlistId;
    private long startTime;

    public TrackInfoFetchThread(TrackInfo track, Long playlistId, long startTime)
    {
        this.track = track;
        this.playlistId = playlistId;
        this.startTime = startTime;
    }

    public void run()
    {
        try
        {
            Vector events = RemoteApi.sendPlayEvent(track, playlistId, startTime);
            if (events != null && events.size() > 0)
            {
                TrackInfo event = (TrackInfo) events.elementAt(0);
                track.trackId = event.trackId;
                track.artistId = event.artistId;
                track.albumId = event.albumId;
            }
        }
        catch (Exception e)
        {
            Log.logException("TrackInfoFetchThread: play event not sent", e);
        }
    }
}
