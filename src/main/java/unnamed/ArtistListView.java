package unnamed;

import java.util.Vector;

/**
 * The artists of the library; choosing one lists its tracks.
 */
public final class ArtistListView extends GroupListView
{
    public ArtistListView()
    {
        this(null);
    }

    public ArtistListView(Vector artists)
    {
        super(Localizer.get("Artists"), artists);
    }

    public final void setArtists(Vector artists)
    {
        setGroups(artists);
    }

    public final int getScreenType()
    {
        return 2;
    }
}
