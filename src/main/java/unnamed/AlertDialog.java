/*
 * Shows a message in an alert, with the localized Social_Player text as its title, placed over the
 * display through AppController.changeView.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * A timed alert over the current screen.
 */
public final class AlertDialog extends Alert implements ViewScreen
{
    public AlertDialog(String message, AlertType type)
    {
        super(Localizer.get("Social_Player"), message, null, type);
        // The timeout is in milliseconds, so the alert closes by itself after two seconds.
        setTimeout(2000);
    }

    public final void show()
    {
        AppController.changeView(this, false);
    }

    public final int getScreenType()
    {
        return 27;
    }

    public final void onHide()
    {
    }
}
