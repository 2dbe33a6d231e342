package unnamed;

import java.util.Vector;

/**
 * Where Back goes: the screens pushed since the last clear, newest first, and under them the root
 * canvas (the splash while starting, then the now-playing screen).
 */
public final class Navigator
{
    private static ViewScreen root = null;
    private static Vector history = new Vector();

    private Navigator()
    {
    }

    public static synchronized void setCanvas(ViewScreen canvas)
    {
        root = canvas;
    }

    public static synchronized void clear()
    {
        history.removeAllElements();
    }

    public static synchronized void pushScreen(CommandHost screen)
    {
        history.addElement(screen);
    }

    /**
     * Shows the screen pushed last, or the root canvas when none is left.
     */
    public static void goBack()
    {
        ViewScreen target;
        synchronized (Navigator.class)
        {
            target = root;
            if (history.size() > 0)
            {
                target = (ViewScreen) history.lastElement();
                history.removeElementAt(history.size() - 1);
            }
        }
        AppController.changeView(target, false);
    }
}
