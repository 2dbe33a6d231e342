package unnamed;

/**
 * What a file reader loaded from one music file: its title, artist, album and genre, blank
 * when the file did not say.
 */
public final class FileItem
{
    public String title;
    public String artist;
    public String album;
    public String genre;

    public FileItem(FaultRecord record)
    {
        update(record);
    }

    public final void update(FaultRecord record)
    {
        title = Text.format(record.name);
        artist = Text.format(record.artist);
        album = Text.format(record.album);
        genre = Text.format(record.genre);
    }
}
