/*
 * Lists a user's play history by title. showHistory shows the list and starts a HistoryFetchThread
 * only when the user's alias differs from the last one shown. setTracks fills the rows, adds
 * View_Song_Info once there are tracks, and starts an AudioPlayer over the tracks' art URLs when
 * AppController.readyFlag is set. Selecting a row or View_Song_Info opens a TrackInfoForm for that
 * track; the other commands open settings, confirm exit or go back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class UserHistoryList extends List implements CommandListener, CommandHost, ViewScreen
{
	/**
	 * The commands are static, so all instances share them. viewInfoCommand is added only once
	 * setTracks receives at least one track.
	 */
	private static Command viewInfoCommand = new Command(Localizer.get("View_Song_Info"), Command.ITEM, 2);
	private static Command settingsCommand = new Command(Localizer.get("Settings"), Command.ITEM, 2);
	private static Command exitCommand = new Command(Localizer.get("Exit"), Command.ITEM, 2);
	private static Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);
    public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Vector tracks;
    private UserProfile currentUser;
	
	public UserHistoryList()
	{
		// In IMPLICIT mode, choosing a row fires SELECT_COMMAND, which commandAction handles like
		// viewInfoCommand.
		super(Localizer.get("User_History"), List.IMPLICIT, new String[0], new Image[0]);
		
		this.addCommand(settingsCommand);
		this.addCommand(exitCommand);
		this.addCommand(backCommand);
		this.setCommandListener(this);
		
		// Long titles are cut rather than wrapped.
		this.setFitPolicy(Choice.TEXT_WRAP_OFF);
		
		tracks = null;
		currentUser = null;
	}
	
    public void showHistory(UserProfile user, boolean firstTime)
    {
    	// firstTime chooses the second changeView argument: false on the first display, true after
    	// that.
    	this.setTitle(user.alias+" play history");
    	if (!firstTime)
        	AppController.changeView(this, true);
        else
        	AppController.changeView(this, false);
    	
    	// The fetch is skipped for the same alias as last time, so reopening one user's history
    	// keeps the loaded rows. currentUser is updated in every case.
    	if (currentUser == null)
    	{
    		AppController.historyFetchThread = new HistoryFetchThread(user);
    		AppController.historyFetchThread.start();
    	}
    	else if (!currentUser.alias.equals(user.alias)) 
    	{
    		AppController.historyFetchThread = new HistoryFetchThread(user);
    		AppController.historyFetchThread.start();
    	}
    	currentUser = user;
    }

    public void setTracks (Vector _tracks)
    {
    	// Rows are cleared first, so a null vector leaves the list empty.
    	this.deleteAll();
    	if (_tracks!=null)
    	{
    		tracks = _tracks;
    		Vector artUrls = new Vector();
    		// Row i matches element i of tracks, which commandAction relies on through
    		// getSelectedIndex.
    		for (int i = 0; i < _tracks.size(); i++)
    		{
    			TrackInfo track = (TrackInfo)_tracks.elementAt(i);
                this.append(Text.format(track.title), Icons.listIcon());
                artUrls.addElement(track.artUrl);
                this.setFont(i, listFont);
    		}
    		if (_tracks.size()>0)
    		{
    			// Removing all four commands and adding them back keeps them in a fixed order,
    			// with viewInfoCommand first.
    			this.removeCommand(viewInfoCommand);
    			this.removeCommand(settingsCommand);
    			this.removeCommand(exitCommand);
    			this.removeCommand(backCommand);

    			this.addCommand(viewInfoCommand);
    			this.addCommand(settingsCommand);
    			this.addCommand(exitCommand);
    			this.addCommand(backCommand);
    			
    			// readyFlag gates playback; onHide clears it.
    			if(AppController.readyFlag){
    				// One art URL per row, in list order, starting at index 0.
    				AppController.audioPlayer = new AudioPlayer(this,artUrls, 0, true);
    				AppController.audioPlayer.start();
    			}
    		}
    	}
    }
	
	public void commandAction(Command c, Displayable s)
	{
		if (c == viewInfoCommand || c == SELECT_COMMAND) 
		{
			int selectedIndex = this.getSelectedIndex();
			// -1 means no row is selected, for example when the list is empty.
			if (selectedIndex == -1)
			{
				AppController.showError(Localizer.get("There_is_not_any_clip_selected"));
				return;
			}
			TrackInfo track = (TrackInfo) tracks.elementAt(selectedIndex);
			
			if (track == null)
			{
				AppController.showError(Localizer.get("There_is_not_any_clip_selected"));
				return;
			}
			TrackInfoForm infoForm = new TrackInfoForm(track.title, track.artist, track.album, track.artUrl);
			AppController.changeView(infoForm, true);
			
		}
		else if (c == settingsCommand)
		{
			SettingsForm settings = new SettingsForm();
			AppController.changeView(settings, true);
		}
		else if (c == exitCommand)
		{
			ConfirmDialog dialog = new ConfirmDialog(Localizer.get("Exit_Social_Player?"), 2);
			dialog.show();
		}
		else if (c == backCommand)
		{
			Navigator.goBack();
		}
	}
	
	public ViewSpec createModel()
	{
		return new ViewSpec(10);
	}
	
	public int getScreenType() {return 18;}
	
	public void onHide()
	{
		// Clearing readyFlag keeps later setTracks calls from starting playback until the flag is
		// set again.
		AppController.readyFlag = false;
	}
}
