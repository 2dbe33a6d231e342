package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * A busy screen with a running gauge, shown while an operation runs. The code names the
 * operation: 0 library, 1 history, 5 contacts, 6 validation, 7 adding, 8 deleting.
 */
public final class ProgressDialog extends Form implements ViewScreen
{
    public int code;

    public ProgressDialog(String message, int code)
    {
        super(Localizer.get("Social_Player"));
        this.code = code;
        append(new Gauge(message, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
    }

    public final void show()
    {
        AppController.changeView(this, false);
    }

    /**
     * Returns to the screen below when this dialog is still on top.
     */
    public final void dismiss()
    {
        if (AppController.display.getCurrent() == this && AppController.currentView != null)
            AppController.changeView(AppController.currentView, false);
    }

    public final int getScreenType()
    {
        return 28;
    }

    public final void onShown()
    {
    }
}
