/*
 * Loads the app's PNG images from /icons/ by name on first use and keeps each one in a shared
 * table. Later calls return the same Image object. Each getter names one file.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The app's images, read from /icons/ once and kept.
 */
public final class Icons
{
    private static Hashtable images = new Hashtable();

    private Icons()
    {
    }

    /**
     * synchronized keeps two threads from loading and storing the same image at once.
     */
    private static synchronized Image get(String name)
    {
        Image image = (Image) images.get(name);
        if (image == null)
        {
            try
            {
                image = Image.createImage("/icons/" + name + ".png");
                images.put(name, image);
            }
            catch (IOException e)
            {
                // Nothing is stored on failure, so null is returned and the load is tried again on
                // the next call.
                Log.logException("Icons: missing " + name, e);
            }
        }
        return image;
    }

    public static Image getPortraitImage() { return get("splash_portrait"); }
    public static Image getLandscapeImage() { return get("splash_landscape"); }
    public static Image logo() { return get("logo"); }
    public static Image defaultAlbumArt() { return get("default_art"); }
    public static Image getArtistsIcon() { return get("artists"); }
    public static Image getAlbumsIcon() { return get("albums"); }
    public static Image getTracksIcon() { return get("tracks"); }
    public static Image getGenresIcon() { return get("genres"); }
    public static Image getPlaylistsIcon() { return get("playlists"); }
    public static Image userIcon() { return get("user"); }
    public static Image listIcon() { return get("track"); }
    public static Image alertIcon() { return get("alert"); }
}
