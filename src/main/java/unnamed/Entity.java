package unnamed;

/**
 * Base of the things the service names: an id, the numeric album id and the page address.
 */
public abstract class Entity
{
    public static final String DEFAULT_NAME = "Unknown";

    public String id = "";
    public long albumId = -1;
    public String url = "";
}
