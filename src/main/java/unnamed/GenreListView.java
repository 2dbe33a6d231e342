package unnamed;

import java.util.Vector;

/**
 * The genres of the library; choosing one lists its tracks.
 */
public final class GenreListView extends GroupListView
{
    public GenreListView()
    {
        this(null);
    }

    public GenreListView(Vector genres)
    {
        super(Localizer.get("Genres"), genres);
    }

    public final void setGenres(Vector genres)
    {
        setGroups(genres);
    }

    public final int getScreenType()
    {
        return 5;
    }
}
