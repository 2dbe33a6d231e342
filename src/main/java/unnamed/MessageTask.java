package unnamed;

import java.util.TimerTask;

/**
 * Shows a success or an error alert when its timer fires.
 */
public final class MessageTask extends TimerTask
{
    private boolean success;
    private String message;

    public MessageTask(boolean success, String message)
    {
        this.success = success;
        this.message = message;
    }

    public final void run()
    {
        if (success)
            AppController.showConfirmation(message);
        else
            AppController.showError(message);
    }
}
