package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The albums of the library, each with its cached art when a track of it has some; choosing one
 * lists its tracks.
 */
public final class AlbumListView extends GroupListView
{
    public AlbumListView()
    {
        this(null);
    }

    public AlbumListView(Vector albums)
    {
        super(Localizer.get("Albums"), albums);
    }

    public final void setAlbums(Vector albums)
    {
        setGroups(albums);
    }

    /**
     * Shows the rows again, picking up art cached since.
     */
    public final void refresh()
    {
        setGroups(groups);
    }

    final Image rowImage(Album album)
    {
        for (int i = 0; i < album.tracks.size(); i++)
        {
            String url = ((TrackInfo) album.tracks.elementAt(i)).artUrl;
            if (!Text.isEmpty(url))
            {
                return ListSorter.resize(AppController.imageFileCache.getAlbumListImage(url), 1);
            }
        }
        return Icons.getAlbumsIcon();
    }

    public final int getScreenType()
    {
        return 3;
    }
}
