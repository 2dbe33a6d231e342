package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * A busy screen with a running gauge, shown while an operation runs. The code names the
 * operation: 0 library, 1 history, 5 contacts, 6 validation, 7 adding, 8 deleting.
 */
public final class ProgressDialog extends Form implements ViewScreen
{
    public int code;
    private boolean showing = false;

    public ProgressDialog(String message, int code)
    {
        super(Localizer.get("Social_Player"));
        this.code = code;
        append(new Gauge(message, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
    }

    public final synchronized void show()
    {
        showing = true;
        AppController.changeView(this, false);
    }

    /**
     * Returns to the screen below, once. The display may not have shown this dialog yet, so the
     * screen below is put on it directly: changeView would skip it while it is still current.
     */
    public final synchronized void dismiss()
    {
        if (showing && AppController.currentView != null)
            AppController.display.setCurrent((Displayable) AppController.currentView);
        showing = false;
    }

    public final int getScreenType()
    {
        return 28;
    }

    public final void onHide()
    {
    }
}
