package unnamed;

/**
 * One track: its tags, its file on the phone and the ids the service gives it.
 */
public final class TrackInfo extends Entity
{
    public static final String NOT_AVAILABLE = DEFAULT_NAME;

    public String title = NOT_AVAILABLE;
    public String artist = NOT_AVAILABLE;
    public String album = NOT_AVAILABLE;
    public String genre = NOT_AVAILABLE;
    /** file URL of the track on the phone */
    public String trackPath = "";
    public String artUrl = "";
    /** length in seconds, 0 when unknown */
    public int duration = 0;
    public long trackId = -1;
    public long artistId = -1;
    public long serverTime;
    public long endTime;
}
