package unnamed;

/**
 * Marks one inbox message read on the service, then in the inbox. A failure only leaves the
 * message unread (the next check shows it so again).
 */
public final class TagEditor extends Thread
{
    private ListedItem item;

    public TagEditor(ListedItem item)
    {
        this.item = item;
    }

    public final void run()
    {
        try
        {
            if (RemoteApi.markRead(item))
                AppController.networkState.showRead(item);
        }
        catch (Throwable t)
        {
            Log.logException("TagEditor: message not marked read", t);
        }
    }
}
