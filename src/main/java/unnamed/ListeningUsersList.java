package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * @class ListeningUsersList
 */
public final class ListeningUsersList extends javax.microedition.lcdui.List
		implements CommandListener, CommandHost, ViewScreen {

	// ListeningUsers menu commands
	private static Command refreshCommand = new Command(Localizer.get("Refresh"), Command.ITEM, 2);

	/**
	 * The commands are static, so every instance shares the same Command objects.
	 */
	private static Command addFriendCommand = new Command(Localizer.get("Add_To_Friends"), Command.ITEM, 2);

	private static Command playHistoryCommand = new Command(Localizer.get("Get_Play_History"), Command.ITEM, 2);

	private static Command sendMessageCommand = new Command(Localizer.get("Send_Message_To_User"), Command.ITEM, 2);

	private static Command viewProfileCommand = new Command(Localizer.get("View_User_Profile"), Command.ITEM, 2);
	
	private static Command settingsCommand = new Command(Localizer.get("Settings"), Command.ITEM, 2);

	private static Command exitCommand = new Command(Localizer.get("Exit"), Command.ITEM, 2);

	private static Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);

	/**
	 * A small plain font, applied to each entry in setUsers.
	 */
	public static Font listFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** Users that are listening */
	private Vector users;

	/** Current track */
	private TrackInfo currentTrack;

	/**
	 * (non-Javadoc)
	 * Creates a new ListeningUsersList object
	 */
	public ListeningUsersList() {
		// With IMPLICIT, picking an entry fires List.SELECT_COMMAND, which is handled like View
		// Profile.
		super(Localizer.get("Who's_Listening"), Choice.IMPLICIT, new String[0], new Image[0]);

		// Only add refresh, settings, exit and back commands in the begining
		setMainCommands();

		// Run this List as a CommandListener
		this.setCommandListener(this);
		// Wrapping is off, so each user takes exactly one line.
		setFitPolicy(Choice.TEXT_WRAP_OFF);

		this.users = null;
		this.currentTrack = null;

		// The list shows the shared ticker from AppController.
		setTicker(AppController.getTicker());
	}

	/**
	 * (non-Javadoc)
	 * Only add refresh, settings, exit and back commands
	 */
	private void setMainCommands() {

		// Every command is removed before re-adding, so repeated calls never duplicate one.
		// Removing a command that is absent does nothing.
		this.removeCommand(viewProfileCommand);
		this.removeCommand(refreshCommand);
		this.removeCommand(addFriendCommand);
		this.removeCommand(playHistoryCommand);
		this.removeCommand(sendMessageCommand);
		this.removeCommand(settingsCommand);
		this.removeCommand(exitCommand);
		this.removeCommand(backCommand);

		// Only these four remain while no user is listed.
		this.addCommand(refreshCommand);
		this.addCommand(settingsCommand);
		this.addCommand(exitCommand);
		this.addCommand(backCommand);
	}

	/**
	 * (non-Javadoc)
	 * Add all commands to the list
	 */
	private void setFullCommands() {

		// Same full removal as setMainCommands, so switching either way leaves a consistent
		// command set.
		this.removeCommand(viewProfileCommand);
		this.removeCommand(refreshCommand);
		this.removeCommand(addFriendCommand);
		this.removeCommand(playHistoryCommand);
		this.removeCommand(sendMessageCommand);
		this.removeCommand(settingsCommand);
		this.removeCommand(exitCommand);
		this.removeCommand(backCommand);

		// Add all commands to the list
		this.addCommand(viewProfileCommand);
		this.addCommand(sendMessageCommand);
		this.addCommand(addFriendCommand);
		this.addCommand(playHistoryCommand);
		this.addCommand(refreshCommand);
		this.addCommand(settingsCommand);
		this.addCommand(exitCommand);
		this.addCommand(backCommand);
	}

	/**
	 * (non-Javadoc)
	 * Set the information for this ListeningUserList
	 * @param track		The track track to set to this list
	 * @param fromView	if came from view <fromView>
	 */
	public final void showTrack(TrackInfo track, boolean fromView) {

		// Select the way to navigate to this list
		if(fromView)
			AppController.changeView(this,false);
		else
			AppController.changeView(this,true);

		// A lookup starts only for a valid track id. It runs on the first track, or when the path
		// differs from the last one, so showing the same track again does not query twice.
		if (track!=null && Text.isValidId(track.trackId)) {
			if (this.currentTrack == null) {
				// First TrackInfo
				AppController.contactsView = new ContactsView(track);
				AppController.contactsView.start();
			} else if (!this.currentTrack.trackPath.equals(
					track.trackPath)) {
				// Just if the track has change
				AppController.contactsView = new ContactsView(track);
				AppController.contactsView.start();
			}

		} else {
			// Current track has no id
			setMainCommands();
		}
		// Always updated, even to null or to a track without a valid id.
		this.currentTrack = track;

	}

	/**
	 * (non-Javadoc)
	 * Present the information of the current users listening
	 * @param listeningUsers	The users listening the current users in a Vector
	 */
	public final void setUsers(Vector listeningUsers) {
		// The list is emptied first. A null argument keeps the previous users vector but shows
		// nothing.
		this.deleteAll();

		if (listeningUsers != null) {
			// Update the new users
			users = listeningUsers;

			Vector urls = new Vector();
			UserProfile tmp;

			// Add the users to the list
			for(int i = 0; i < this.users.size(); i++){
				tmp = (UserProfile) users.elementAt(i);
				this.append(Text.format(tmp.displayName),
						Icons.userIcon());
				// urls follows the same order as the list. The player starts at index 0, which is
				// the row selected below.
				urls.addElement(tmp.location);

				// Set its font size
				this.setFont(i, listFont);
			}

			if (this.users.size() > 0) {
				// Take the information of the first user in the list
				this.setSelectedIndex(0, true);
				this.setFullCommands();
				// Start the AudioPlayer with the users' locations
				if (AppController.readyFlag) {
					AppController.audioPlayer = new AudioPlayer(this, urls, 0, true);
					AppController.audioPlayer.start();
				}
			} else {
				// Initial commands
				setMainCommands();
			}
		} else {
			// Initial commands
			setMainCommands();
		}
	}

	/**
	 * (non-Javadoc)
	 * Refresh the current track, searching for the users listening and displaying them
	 */
	private void refreshTrack() {
		// Get current track in the player
		TrackInfo current = AppBootstrap.getCurrentTrack();

		// A track with no valid id clears the list with a notice. No track at all clears it with
		// an error.
		if (current != null) {
			if (Text.isValidId(current.trackId)) {
				AppController.contactsView = new ContactsView(current);
				AppController.contactsView.start();
			} else {
				this.deleteAll();
				AppController.showConfirmation(Localizer.get("None_available"));
			}
		} else {
			this.deleteAll();
			AppController.showError(Localizer.get("Please_play_a_track_first"));
		}
	}

	/**
	 * (non-Javadoc)
	 * Commands handling of the List of Listening Users
	 */
	public final void commandAction(Command c, Displayable d) {

		// Selecting an entry directly behaves like View Profile. With no selection (-1) it does
		// nothing and shows no error.
		if (c == viewProfileCommand || c == List.SELECT_COMMAND) {
			// Get the index of the current list selected
			int selectedIndex = this.getSelectedIndex();

			if (selectedIndex != -1) {
				// Save this user in the profile
				UserProfile selectedProfile = (UserProfile) this.users.elementAt(selectedIndex);

				if(selectedProfile != null){
					String userName = selectedProfile.userName;

					// Null or empty user names are ignored without any message.
					if(userName != null && !userName.equals(""))
						// Open player profile
						AppController.openSocialPlayer(userName);
				}else{
					AppController.showError(Localizer.get("There_is_not_any_user_selected"));
				}
			}
		} else if (c == refreshCommand) {
			refreshTrack();
		} else if (c == addFriendCommand) {
			// Add this user to friends list
			// get selected index
			int selectedIndex = this.getSelectedIndex();

			if (selectedIndex == -1) {
				AppController.showError(Localizer.get("There_is_not_any_user_selected"));
				return;
			}

			// This relies on users and the list rows staying in step, as set in setUsers.
			UserProfile addProfile = (UserProfile) this.users.elementAt(selectedIndex);

			if (addProfile == null) {
				AppController.showError(Localizer.get("There_is_not_any_user_selected"));
				return;
			}

			// add contact to the friends lists
			AppController.addContactThread = new AddContactThread(addProfile);
			AppController.addContactThread.start();
		} else if (c == playHistoryCommand) {
			int selectedIndex = this.getSelectedIndex();

			if (selectedIndex == -1) {
				AppController.showError(Localizer.get("There_is_not_any_user_selected"));
				return;
			}

			UserProfile recommendProfile = (UserProfile) this.users.elementAt(selectedIndex);

			if (recommendProfile == null) {
				AppController.showError(Localizer.get("There_is_not_any_user_selected"));
				return;
			} else if (recommendProfile != null) {
				// Show the play history of the selected user
				AppController.userHistoryList.showHistory(recommendProfile,false);
			}
		} else if (c == sendMessageCommand) {
			// Open the view to send a message to the selected user

			int selectedIndex = this.getSelectedIndex();

			if (selectedIndex == -1) {
				AppController.showError(Localizer.get("There_is_not_any_user_selected"));
				return;
			}

			UserProfile sendProfile = (UserProfile) this.users.elementAt(selectedIndex);

			if (sendProfile == null) {
				AppController.showError(Localizer.get("There_is_not_any_user_selected"));
				return;
			} else if (sendProfile != null) {	
				ProfileScreen profile = new ProfileScreen(sendProfile.displayName);
				AppController.changeView(profile, true);
			}
		} else if (c == settingsCommand){
			SettingsForm settings = new SettingsForm();
			AppController.changeView(settings, true);
		} else if (c == exitCommand) {
			// The 2 is the code for the exit dialog; the message-delete dialog uses 3.
			ConfirmDialog dialog=new ConfirmDialog(Localizer.get("Exit_Social_Player?"), 2);
			dialog.show();
		} else if (c == backCommand) {
			Navigator.goBack();
			
		}

	}

	/**
	 * (non-Javadoc)
	 * The View uses this method
	 */
	public final ViewSpec createModel() {
		ViewSpec view = new ViewSpec(8);
		return view;
	}

	/**
	 * (non-Javadoc)
	 * Clears the ready flag when the screen is paused
	 */
	public final void onHide() {
		// Clearing the flag here stops setUsers from starting the audio player while the screen is
		// paused.
		AppController.readyFlag = false;
	}

	public final int getScreenType() {
		// Fixed screen id for this list.
		return 19;
	}
}
