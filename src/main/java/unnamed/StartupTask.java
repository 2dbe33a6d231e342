package unnamed;

import java.util.Timer;

/**
 * Runs after the splash: builds the lists, loads the settings (asking for an account on a new
 * phone), loads or builds the library, then shows the now-playing screen as home and starts the
 * new-messages check.
 */
public final class StartupTask extends Thread
{
    public final void run()
    {
        AppController.remoteApi = new RemoteApi();
        AppController.initialize();
        ApplicationData.load();
        if (!Text.isEmpty(ApplicationData.lastFmUsername) && !Text.isEmpty(ApplicationData.lastFmPassword))
            AppController.lastFmSession = RemoteApi.loginLastFm(ApplicationData.lastFmUsername, ApplicationData.lastFmPassword);

        if (!ApplicationData.hasLibrary)
            ListFactory.loadLibrary();
        if (ApplicationData.hasLibrary)
            AppController.createViews(false);
        else if (!Text.isEmpty(ApplicationData.emailAddr))
            ApplicationData.buildLibrary();

        AppController.libraryMenu = new MyMusicList();
        PlayerScreen home = PlayerScreen.getInstance(null);
        Navigator.setCanvas(home);
        AppController.changeView(home, true);

        AppController.newItemsChecker = new NewItemsChecker();
        AppController.newItemsTimer = new Timer();
        AppController.newItemsTimer.schedule(AppController.newItemsChecker, checkInterval(), checkInterval());
    }

    /**
     * Milliseconds between two new-message checks: the JAD's Message-Check-Seconds, or a minute.
     */
    private static long checkInterval()
    {
        String seconds = AppController.midlet.getAppProperty("Message-Check-Seconds");
        try
        {
            return 1000L * Integer.parseInt(seconds.trim());
        }
        catch (Exception e)
        {
            return 60000L;
        }
    }
}
