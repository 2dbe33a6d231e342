/*
 * Makes one RemoteApi.sendNowPlaying call with the given address, session and track on its own
 * thread, so the caller does not wait for the network.
 */
package unnamed;

/**
 * Sends the scrobbling account's now-playing notice for a track that just started.
 */
public final class ArtistInfoFetcher extends Thread
{
    private String nowPlayingUrl;
    private String session;
    private TrackInfo track;

    public ArtistInfoFetcher(String nowPlayingUrl, String session, TrackInfo track)
    {
        this.nowPlayingUrl = nowPlayingUrl;
        this.session = session;
        this.track = track;
    }

    public void run()
    {
        try
        {
            RemoteApi.sendNowPlaying(nowPlayingUrl, session, track);
        }
        catch (Exception e)
        {
            // Any failure is only logged; the caller is never told.
            Log.logException("ArtistInfoFetcher: now-playing notice not sent", e);
        }
    }
}
