package unnamed;

/**
 * One message of the inbox.
 */
public final class ListedItem
{
    public long id;
    public String sender = "";
    public String subject = "";
    public String body = "";
    public boolean read;
}
