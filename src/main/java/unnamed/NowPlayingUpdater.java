/*
 * Keeps the player screen's three marquee labels current. refresh copies the current track's
 * title, artist and album into labels 0, 1 and 2, falling back to the first playlist track when
 * none is current. The create methods build rows at fixed heights below layout.top. startUpdates
 * launches a loop that every 333 ms advances overflowing labels and redraws the screen, and the
 * loop runs only while its thread is the one stored in updaterThread.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class NowPlayingUpdater implements Runnable
{
    private PlayerScreen state;
    /**
     * Static, so a later startUpdates replaces the running loop: the older thread finds it is no
     * longer updaterThread and exits after its current pass.
     */
    private static Thread updaterThread = null;
	
    public NowPlayingUpdater(PlayerScreen drawer)
    {
        state = drawer;
    }
	
    public synchronized void refresh()
    {
    	// Without a playlist the labels are left as they are.
    	if (state.tracks==null) {
    		return;
    	}
    	//find what track we're on
    	TrackInfo current = null;
    	current = AppBootstrap.getCurrentTrack();
    	if (current==null) {
    		//find the first track in playlist
    		state.tracks.trimToSize();
    		if (state.tracks.size() > 0) {
                current = (TrackInfo) state.tracks.elementAt(0);
    		}
    	}
    	
        // If nothing is playing and the playlist is empty, the labels keep their previous text.
        if (current!=null) {
            setTitleLabel(current.title);
            setAlbumLabel(current.album);
            setArtistLabel(current.artist);
        }
    }
	
    /**
     * Label slots: 0 holds the title, 1 the artist and 2 the album.
     */
    private void setTitleLabel(String newTitle) { 
        state.labels[0].setText(newTitle);
    }
    private void setAlbumLabel(String newAlbum) {
        state.labels[2].setText(newAlbum); 
    }
    private void setArtistLabel(String newArtist) { 
        state.labels[1].setText(newArtist);
    }
    
    public MarqueeText createSongRow()
    {
        // Rows step down by half font heights: song at rowSpan/3 + h/2, album at + 3h/2, and
        // createRow at + 5h/2. Example: rowSpan 90 and both fonts 14 high put rows at top+37,
        // top+51 and top+65.
        int top = state.layout.top + state.rowSpan/3 + state.fonts.songFont.getHeight()/2;
        int x = state.width/2;
        int height = state.fonts.songFont.getHeight();
        MarqueeText text = new MarqueeText(state.canvas, x, top, state.layout.columnWidth, height, "Song", state.fonts.songFont, state.fonts.songColor, true, true);
        return text;
    }
    public MarqueeText createAlbumRow()
    {
        int top = state.layout.top + state.rowSpan/3 + 3*state.fonts.albumFont.getHeight()/2;
        int x = state.width/2;
        int height = state.fonts.albumFont.getHeight();
        MarqueeText text = new MarqueeText(state.canvas, x, top, state.layout.columnWidth, height, "Album", state.fonts.albumFont, state.fonts.albumColor, true, true);
        return text;
    }
    public MarqueeText createRow(String label)
    {
        Font font = state.fonts.albumFont;
        int top = state.layout.top + state.rowSpan/3 + 5*state.fonts.albumFont.getHeight()/2;
        int x = state.width/2;
        int height = font.getHeight();
        MarqueeText text = new MarqueeText(state.canvas, x, top, state.layout.columnWidth, height, label, font, state.fonts.albumColor, true, true);
        return text;
    }
    
    public void run()
    {
    	// Exits once startUpdates has stored a newer thread.
    	while (Thread.currentThread() == updaterThread)
    	{
    		try 
    		{
    			Thread.sleep(333);
    			this.refreshDirty();
    			state.redraw(true);
    		} catch (InterruptedException ie)
    		{
        		Log.log("MSNowPlayingStringManager.run() exception:" + ie.toString());
    		}
    	}
    }
    public void startUpdates() { 
    	updaterThread = new Thread(this);
    	updaterThread.start();
    }
    private void refreshDirty()
    {
        //refreshes MarqueeTexts needing refresh
    	for (int i=0; i < state.labels.length; i++)
    	{
            // Only text wider than its row scrolls; short labels stay still.
            if (state.labels[i].isOverflowing()) {
                state.labels[i].tick();
            }
    	}
    }
 };
