package unnamed;

/**
 * A screen that AppController.changeView can show. getScreenType tells screens apart; onHide is
 * called on the screen being left.
 */
public interface ViewScreen
{
    public int getScreenType();

    public void onHide();
}
