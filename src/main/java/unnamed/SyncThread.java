/*
 * Adds a track to the playlist on its own thread, logging before and after, then marks
 * AppBootstrap as syncing.
 */
package unnamed;

public final class SyncThread extends Thread {

	public TrackInfo track;

	public SyncThread (TrackInfo _track)
	{
               track = _track;
	}

	public void run ()
	{
               Log.log("Va a sincronizar");
               ApplicationData.addToPlaylist(track);
               Log.log("despues de sincronizar");
               // Set only after addToPlaylist returns.
               AppBootstrap.setSyncing(true);
	}
}
