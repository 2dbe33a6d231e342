package unnamed;

import javax.microedition.lcdui.List;

/**
 * Rebuilds the library (workerType -1, Refresh library), or, for a My Music entry chosen while
 * the library was empty (0 artists .. 4 playlists), loads or builds it and then opens the entry.
 */
public final class RefreshTask extends Thread
{
    private int workerType;

    public RefreshTask(int workerType)
    {
        this.workerType = workerType;
    }

    public final void run()
    {
        if (workerType < 0)
        {
            ApplicationData.buildLibrary();
            return;
        }
        if (!ApplicationData.hasLibrary)
        {
            ListFactory.loadLibrary();
        }
        if (ApplicationData.hasLibrary)
        {
            AppController.createViews(false);
        }
        else
        {
            ApplicationData.buildLibrary();
        }
        // only with tracks, or My Music would schedule another retry
        if (AppController.tracks.size() > 0)
        {
            AppController.libraryMenu.setSelectedIndex(workerType, true);
            AppController.libraryMenu.commandAction(List.SELECT_COMMAND, AppController.libraryMenu);
        }
    }
}
