package unnamed;

/**
 * Adds one track to the session playlist off the UI thread, then marks the player as syncing.
 */
public final class SyncThread extends Thread {

	public Track track;

	public SyncThread (Track _track)
	{
               track = _track;
	}

	public void run ()
	{
               Log.log("Va a sincronizar");
               Session.addToPlaylist(track);
               Log.log("despues de sincronizar");
               PlayerController.setSyncing(true);
	}
}
