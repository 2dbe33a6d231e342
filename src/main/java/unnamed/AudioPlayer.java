package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Despite its name, the list-icon loader: loads each row's image URL through the image cache and
 * sets it as the row's icon, while AppController.readyFlag holds (leaving the list clears it). A
 * row without a URL, or whose image does not load, keeps its icon.
 */
public final class AudioPlayer extends Thread
{
    private List list;
    private Vector urls;
    private int firstRow;

    /**
     * urls.elementAt(i) is the image of row firstRow + i; the flag is not used.
     */
    public AudioPlayer(Object list, Vector urls, int firstRow, boolean b)
    {
        this.list = (List) list;
        this.urls = urls;
        this.firstRow = firstRow;
    }

    public final void run()
    {
        for (int i = 0; i < urls.size() && AppController.readyFlag; i++)
        {
            String url = (String) urls.elementAt(i);
            int row = firstRow + i;
            if (Text.isBlank(url))
                continue;
            // The UI may replace the rows meanwhile: the icon goes only on a row with the same text,
            // and a row gone (index out of bounds) is skipped.
            try
            {
                String text = list.getString(row);
                Image image = AppController.imageFileCache.getImage(url);
                if (image != null && AppController.readyFlag && list.getString(row).equals(text))
                {
                    Font font = list.getFont(row);
                    list.set(row, text, image);
                    list.setFont(row, font);
                }
            }
            catch (Throwable t)
            {
                Log.logException("AudioPlayer: no icon from " + url, t);
            }
        }
    }
}
