/*
 * Collects play events from XML parser callbacks. startElement creates a new TrackInfo at each
 * PlayEvent tag and fills its ids from SimpleTrack attributes. characters parses server time or
 * end time into it, depending on the last opened tag, and endElement adds it to playEvents. The
 * current event is shared, so the SimpleTrack, CurrentServerTime and EndTime tags need a PlayEvent
 * opened before them.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class PlayEventParser implements XmlHandler {

	private static String tag_SimpleTrack = "SimpleTrack";
	
	private static String pid_ArtistId = "ArtistId";
	private static String pid_AlbumId = "AlbumId";
	private static String pid_TrackId = "TrackId";
	
	public Vector playEvents = new Vector(5);
	private TrackInfo currentEvent;
	private StringBuffer chars = new StringBuffer();
	/**
	 * Selects which field characters fills; it is reset to 0 at every start tag.
	 */
	private int parseState = 0; //1=CurrentServerTime,2=EndTime
	
	/**
	 * Clears the parsed play events
	 */
	public final void clear() {
		playEvents.removeAllElements();
	}
		
	/* event handler methods that let the parser tell the handler 
	 * about the document */

	//start element
	public final void startElement(String tagName, Hashtable attributes) {
		chars.setLength(0);
		parseState = 0;
		if ("PlayEvent".equals(tagName)) {
			currentEvent = new TrackInfo();
		} 
		else if (tag_SimpleTrack.equals(tagName)){
			String attr;
			String key;
			for (Enumeration en = attributes.keys(); en.hasMoreElements(); ) {
				key = (String) en.nextElement();
				attr = (String) attributes.get(key);
				if (pid_ArtistId.equals(key)) {
					// Integer.parseInt throws NumberFormatException on a non-numeric attribute,
					// and nothing here catches it.
					currentEvent.artistId = Integer.parseInt(attr);
				} else if (pid_AlbumId.equals(key)) {
					currentEvent.albumId = Integer.parseInt(attr);
				} else if (pid_TrackId.equals(key)) {
					currentEvent.trackId = Integer.parseInt(attr);
				}
			}
		}
		else if ("CurrentServerTime".equals(tagName)) {
			parseState = 1;
		}
		else if ("EndTime".equals(tagName)) {
			parseState = 2;
		}
	}
	
	//characters
	public final void characters(String s){
		if (parseState==1) {
			currentEvent.serverTime = Long.parseLong(s);
		}
		else if (parseState==2) {
			currentEvent.endTime = Long.parseLong(s);
		}
		chars.append(s);
	}

	//end element
	public final void endElement (String s){
		if ("PlayEvent".equals(s)) {
			// A new TrackInfo is created at the next PlayEvent start, so entries already added are
			// not overwritten.
			playEvents.addElement(currentEvent);
		} 
	}	
}
