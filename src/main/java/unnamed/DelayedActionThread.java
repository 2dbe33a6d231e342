/*
 * Runs on its own thread so the caller does not wait. Any exception from the submission is logged,
 * not thrown.
 */
package unnamed;

/**
 * Submits the track after a one-second delay.
 */
public final class DelayedActionThread extends Thread
{
    public TrackInfo track = null;
	
    public DelayedActionThread(TrackInfo track)
    {
        this.track = track;
    }
	
    public void run()
    {
        try
        {
        	// An interrupt only cuts the wait short; the track is still submitted.
        	sleep(1000);
        }
        catch (InterruptedException e)
        {//do nothing
        }
        try
        {
        	RemoteApi.submitTrack(track);
        }
        catch (Exception e)
        {
        	Log.logException("DelayedActionThread: track not submitted", e);
        }
    }
}
