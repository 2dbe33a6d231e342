/*
 * Shows an unread-message count as a modal alert over whatever screen is current. showMessage
 * waits until no other Alert is displayed, records that screen, takes its title and swaps itself
 * in. Either command swaps the recorded screen back.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Prompt showing the unread message count. Both answers first restore the earlier screen; Yes then
 * opens AppController.networkState.
 */
public final class IncomingMessageAlert extends Alert implements CommandListener, ViewScreen
{
	public Command yesCommand = null;
	public Command noCommand = null;
	private Displayable previousScreen;
	private int messageCount;
	
	
	public IncomingMessageAlert(int _messageCount)
	{
		// The starting title comes from AppController.currentView, which must be a Displayable.
		// showMessage later replaces it with the title of the screen actually on display.
		super(((Displayable)AppController.currentView).getTitle(), "", Icons.alertIcon(), null);

		yesCommand = new Command(Localizer.get("Yes"),Command.OK,2);
		noCommand = new Command(Localizer.get("No"),Command.CANCEL,2);

		messageCount = _messageCount;

		this.addCommand(yesCommand);
		this.addCommand(noCommand);
		this.setCommandListener(this);
		// FOREVER keeps the alert up until a command is chosen.
		this.setTimeout(Alert.FOREVER);
	}
	
	public void showMessage()
	{
		// Polls once a second, so an alert already on screen is neither replaced nor recorded as
		// the screen to restore.
		while(AppController.display.getCurrent() instanceof Alert)
		{
			try 
			{
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
		}
		previousScreen = AppController.display.getCurrent();
		if (AppController.display!=null && AppController.display.getCurrent()!=null) {
		    this.setTitle(previousScreen.getTitle());
		}
		// Count 1 uses Incoming_Message_Two; any other count, 0 included, uses
		// Incoming_Message_Three. Example: 3 gives the One text, " 3 ", then the Three text.
		String unread =  Localizer.get("Incoming_Message_One") + " " + messageCount + " " + Localizer.get((messageCount==1)?"Incoming_Message_Two":"Incoming_Message_Three");
		this.setString(unread);
		AppController.changeView(this, false);
	}
	
	private void restorePrevious()
	{
		// previousScreen must implement ViewScreen, or the cast throws ClassCastException.
		AppController.changeView((ViewScreen) previousScreen, false);
	}
	
	public void commandAction(Command c, Displayable s)
	{
		// Restoring first means that Yes opens the networkState view from the earlier screen, not
		// from this alert.
		restorePrevious();
		if (c == yesCommand)
			AppController.changeView(AppController.networkState, true);
	}
	
	public int getScreenType() {return 30;} 
	
	public void onHide() {}
}
