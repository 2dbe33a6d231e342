package unnamed;

/**
 * @class PlayReporter
 */
public final class PlayReporter extends Thread {

	/** Play Event Info */
	private String submissionUrl;
	private String sessionToken;
	private String artistName;
	private String albumName;
	private TrackInfo	playEvent;
	
	/** 
	 * (non-Javadoc)
	 * Creates a new PlayReporter object
	 * @param submissionUrl	The URL plays are submitted to
	 * @param sessionToken	The session Token
	 * @param artistName	The artist name
	 * @param albumName		The album name
	 * @param playEvent		The Play Event to report
	 */
	public PlayReporter(String submissionUrl, String sessionToken, String artistName, String albumName, TrackInfo playEvent){
		this.submissionUrl = submissionUrl;
		this.sessionToken = sessionToken;
		this.artistName = artistName;
		this.albumName = albumName;
		this.playEvent = playEvent;
	}
	
	
	/**
	 * (non-Javadoc)
	 * Report the track played, thread use
	 */
	public final void run() {
			// Wait before reporting
			try{
				// Reporting waits 2.5 seconds. An interrupt only cuts the wait short and the
				// report still goes out.
				Thread.sleep(2500);
			}catch(InterruptedException ie){				
			}
	
			try {
				// A play is reported only if track, artist and album are all known. Any exception
				// is swallowed and the thread ends quietly.
				if (!playEvent.title.equals(TrackInfo.NOT_AVAILABLE) &&
						!playEvent.artist.equals(TrackInfo.NOT_AVAILABLE) &&
						!playEvent.album.equals(TrackInfo.NOT_AVAILABLE )) {	
					// The user's own artist and album names go before the session token, then the
					// track's fields.
					RemoteApi.reportPlay( submissionUrl, artistName, albumName, sessionToken, 
						playEvent.title, playEvent.artist, playEvent.album);
				}
			} catch (Exception e) {
		}							
	}
}
