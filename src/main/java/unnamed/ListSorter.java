package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Orders the library lists by name, ignoring case, and scales images for list rows.
 */
public final class ListSorter
{
    /** side in pixels of one list-icon unit */
    private static final int ICON_SIZE = 16;

    private ListSorter()
    {
    }

    /**
     * Sorts the tracks by title and the albums, artists and genres (Album groups) by name, and
     * each group's tracks by title.
     */
    public static void sort(Vector tracks, Vector albums, Vector artists, Vector genres)
    {
        sortVector(tracks);
        sortGroups(albums);
        sortGroups(artists);
        sortGroups(genres);
    }

    private static void sortGroups(Vector groups)
    {
        sortVector(groups);
        for (int i = 0; i < groups.size(); i++)
        {
            sortVector(((Album) groups.elementAt(i)).tracks);
        }
    }

    /**
     * Insertion sort of TrackInfo by title or Album by name.
     */
    private static void sortVector(Vector v)
    {
        for (int i = 1; i < v.size(); i++)
        {
            Object item = v.elementAt(i);
            String key = key(item);
            int j = i - 1;
            while (j >= 0 && key(v.elementAt(j)).compareTo(key) > 0)
            {
                v.setElementAt(v.elementAt(j), j + 1);
                j--;
            }
            v.setElementAt(item, j + 1);
        }
    }

    private static String key(Object item)
    {
        String name = item instanceof Album ? ((Album) item).name : ((TrackInfo) item).title;
        return Text.format(name).toLowerCase();
    }

    /**
     * The image scaled (nearest pixel) to a square of units list-icon sizes; the same image when
     * it already has that size.
     */
    public static Image resize(Image source, int units)
    {
        int side = units * ICON_SIZE;
        int w = source.getWidth();
        int h = source.getHeight();
        if (w == side && h == side)
        {
            return source;
        }
        int[] in = new int[w * h];
        source.getRGB(in, 0, w, 0, 0, w, h);
        int[] out = new int[side * side];
        for (int y = 0; y < side; y++)
        {
            for (int x = 0; x < side; x++)
            {
                out[y * side + x] = in[(y * h / side) * w + x * w / side];
            }
        }
        return Image.createRGBImage(out, side, side, true);
    }
}
