/*
 * Turns each playback request into a numeric code, keeps it in a static field shared by all
 * instances, and dispatches it at once on the caller's thread to the matching AppBootstrap call.
 */
package unnamed;

/**
 * Forwards playback commands to AppBootstrap.
 */
public final class AsynchronousAudioPlayer
{
	/** Pending command that should be run. */
	private static int pendingCommand = -1;
	
	private void setState(int state)
	{
		// Stored before dispatch because runPendingCommand takes no argument and reads only this
		// field.
		pendingCommand = state;
		runPendingCommand();
	}
    
	public final void requestPlay()
    {
        setState(1);
    }

    public final void requestPause()
    {
    	setState(3);
    }

    public final void requestStop()
    {	
    	setState(4);
    }
    
    public final void requestRewind()
    {
    	setState(5);
    }
    
    private static void runPendingCommand()
    {
    	Log.log("AsynchronousAudioPlayer: run method called ");
    	// A code with no case, such as the initial -1, matches nothing and does nothing.
    	switch (pendingCommand)
    	{
    	case 1:
    		AppBootstrap.play();
    		break;
    	case 3:
    		AppBootstrap.pause();
    		break;
    	case 4:
    		AppBootstrap.stop();
    		break;
    	case 5:
    		AppBootstrap.rewind();
    		break;
    	case 2:
    		AppBootstrap.getInfo();
    		break;
    	case 0:
    		AppBootstrap.killInfo();
    		break;
    	}
    }
}
