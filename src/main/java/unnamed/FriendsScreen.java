/*
 * Shows the user's friends as an implicit list of names with icons and rebuilds its command menu
 * to match what it holds: settings, exit and back only when credentials are missing, a refresh set
 * when empty, and the full per-friend set once rows exist. Loading goes through a ContactsLoader
 * started with an offset: 0 for a refresh, or the count already held when paging. setFriends and
 * appendFriends take the loaded pages, keep the friends Vector aligned row for row with the list,
 * and start an AudioPlayer over the new locations while AppController.readyFlag is set.
 * commandAction maps each command to navigation, a dialog or a reload, and onHide clears
 * readyFlag.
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

/**
 * Friends screen
 */

public final class FriendsScreen extends List implements CommandListener,
                                                         CommandHost,
                                                         ViewScreen {
  
  /**
   * These commands are static and shared by every instance; each menu rebuild removes all nine
   * before adding a subset, so the order of the addCommand calls decides the menu order.
   */
  private static Command viewProfileCommand = new Command (Localizer.get ("View_User_Profile"),Command.ITEM,2);
  private static Command moreFriendsCommand = new Command (Localizer.get ("More_Friends"),Command.ITEM,2);
  private static Command refreshCommand = new Command (Localizer.get ("Refresh"),Command.ITEM,2);
  private static Command sendMessageCommand = new Command (Localizer.get ("Send_Message_To_User"),Command.ITEM,2);
  private static Command addFriendCommand = new Command (Localizer.get ("Add_Friend"),Command.ITEM,2);
  private static Command deleteFriendCommand = new Command (Localizer.get ("Delete_Friend"),Command.ITEM,2);
  private static Command settingsCommand = new Command (Localizer.get ("Settings"),Command.ITEM,2);
  private static Command exitCommand = new Command (Localizer.get ("Exit"),Command.ITEM,2);
  
  private static Command backCommand = new Command (Localizer.get ("Back"),Command.BACK,2);
  
  /**
   * Applied to each row as it is appended, in both setFriends and appendFriends.
   */
  public static Font font = Font.getFont (Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
  
  /**
   * Parallel to the list rows: row i shows element i's displayName, and commands read the element
   * at the selected index, so every append or delete must touch both together.
   */
  private Vector friends;
    
  public FriendsScreen () {
    super (Localizer.get ("Friends"),Choice.IMPLICIT,new String[0],new Image[0]);
    showDefaultCommands ();
    setCommandListener (this);
    setFitPolicy (Choice.TEXT_WRAP_OFF);
    // It stays null until setFriends receives a non-null vector; appendFriends and loadMore call
    // size on it and so rely on setFriends having run first.
    friends = null;
    setTicker (AppController.getTicker ());
  }
  
  private void showMenuCommands () {
    removeCommand (viewProfileCommand);
    removeCommand (sendMessageCommand);
    removeCommand (moreFriendsCommand);
    removeCommand (addFriendCommand);
    removeCommand (deleteFriendCommand);
    removeCommand (refreshCommand);
    removeCommand (settingsCommand);
    removeCommand (exitCommand);
    removeCommand (backCommand);
    addCommand (settingsCommand);
    addCommand (exitCommand);
    addCommand (backCommand);
  }
  
  private void showDefaultCommands () {
    removeCommand (viewProfileCommand);
    removeCommand (sendMessageCommand);
    removeCommand (moreFriendsCommand);
    removeCommand (addFriendCommand);
    removeCommand (deleteFriendCommand);
    removeCommand (refreshCommand);
    removeCommand (settingsCommand);
    removeCommand (exitCommand);
    removeCommand (backCommand);
    addCommand (refreshCommand);
    addCommand (settingsCommand);
    addCommand (exitCommand);
    addCommand (backCommand);
  }
  
  /**
   * The screen is shown whatever happens; changeView gets the negation of startAudioPlayer.
   * Existing rows are reused unless showLoadingBar forces a reload; with no email or password,
   * only the menu commands are offered and nothing loads; otherwise the first page is requested
   * from offset 0.
   */
  public final void refreshIfNeeded (boolean startAudioPlayer,boolean showLoadingBar) {
    if (!startAudioPlayer)
      AppController.changeView (this,true);
    else
      AppController.changeView (this,false);
    if (size () > 0 && !showLoadingBar) 
      return;
    if (Text.isEmpty (ApplicationData.emailAddr) || Text.isEmpty (ApplicationData.password)) {
      showMenuCommands ();
      return;
    }
    AppController.contactsLoader = new ContactsLoader (0);
    AppController.contactsLoader.start ();
  }
  
  /**
   * Replaces all rows. One entry beyond ApplicationData.recommendationLimit means another page exists:
   * with a limit of 10 and 11 entries, 10 rows are kept and More Friends is offered.
   */
  public final void setFriends (Vector friends) {
    // Old rows are cleared first, even when friends is null, so a null delivery leaves an empty
    // list that still holds the previous friends vector.
    if (size () > 0) deleteAll ();
    if (friends != null) {
      this.friends = friends;
      UserProfile friend;
      Vector locations = new Vector ();
      // Rows and locations are built in the same order, so location i belongs to row i when the
      // AudioPlayer receives the list.
      for (int i = 0; i < this.friends.size (); i++) {
        friend = (UserProfile)this.friends.elementAt (i);
        append (Text.format (friend.displayName),Icons.userIcon ());
        locations.addElement (friend.location);
        setFont (i,font);
      }
      if (this.friends.size () > 0) {
        removeCommand (viewProfileCommand);
        removeCommand (sendMessageCommand);
        removeCommand (moreFriendsCommand);
        removeCommand (addFriendCommand);
        removeCommand (deleteFriendCommand);
        removeCommand (refreshCommand);
        removeCommand (settingsCommand);
        removeCommand (exitCommand);
        removeCommand (backCommand);
        addCommand (viewProfileCommand);
        addCommand (sendMessageCommand);
        // The parameter and this.friends are the same object here, so the overflow check sees the
        // full page; the last element is dropped from the vector, the locations and the list rows
        // together to keep all three aligned.
        if (friends.size () > ApplicationData.recommendationLimit) {
          addCommand (moreFriendsCommand);
          this.friends.removeElementAt (this.friends.size () - 1);
          locations.removeElementAt (locations.size () - 1);
          delete (size () - 1);
        }
        addCommand (addFriendCommand);
        addCommand (deleteFriendCommand);
        addCommand (refreshCommand);
        addCommand (settingsCommand);
        addCommand (exitCommand);
        addCommand (backCommand);
        if (size () > 0)
          setSelectedIndex (0,true);
        // The player starts at location index 0 and only gets locations that survived the trim.
        if (AppController.readyFlag) {
          AppController.audioPlayer = new AudioPlayer (this,locations, 0,true);
          AppController.audioPlayer.start ();
        }
      }
      else
        showDefaultCommands ();
    }
  }
  
  /**
   * Adds the next page below the current rows. With 10 rows held, a limit of 10 and 11 new
   * entries: startLocationCount is 10, rows 10 to 20 are appended, row 20 is dropped, and the
   * player gets 10 locations starting at 10 while More Friends stays.
   */
  public final void appendFriends (Vector friends) {
    if (friends != null) {
      // This covers an empty page, which never reaches the removal in the branch further down.
      if (friends.size () <= ApplicationData.recommendationLimit)
        removeCommand (moreFriendsCommand);
      int startLocationCount = this.friends.size ();
      UserProfile friend;
      Vector locations = new Vector ();
      for (int i = 0; i < friends.size (); i++) {
        friend = (UserProfile)friends.elementAt (i);
        append (Text.format (friend.displayName),Icons.userIcon ());
        locations.addElement (friend.location);
        this.friends.addElement (friend);
        setFont (size () - 1,font);
      }
      if (friends.size () > 0) {
        // The selection goes back to the first row, not to the first row of the new page.
        if (size () > 0)
          setSelectedIndex (0,true);
        if (friends.size () > ApplicationData.recommendationLimit) {
          this.friends.removeElementAt (this.friends.size () - 1);
          locations.removeElementAt (locations.size () - 1);
          delete (size () - 1);
        }
        else
          removeCommand (moreFriendsCommand);
        // As in setFriends, no player starts after onHide has cleared readyFlag.
        if (AppController.readyFlag) {
          AppController.audioPlayer = new AudioPlayer (this,locations,startLocationCount,true);
          AppController.audioPlayer.start ();
        }
      } 
    }
  }
  
  /**
   * Static, so the timer task can call it without an instance; it always restarts from offset 0
   * and replaces the stored loader reference.
   */
  public static void refresh () {
    AppController.contactsLoader = new ContactsLoader (0);
    AppController.contactsLoader.start ();
  }
  
  private void loadMore () {    
    // The offset is the count held after trimming, so the next page starts right after the last
    // shown row: 10 rows gives ContactsLoader (10).
    AppController.contactsLoader = new ContactsLoader (friends.size ());
    AppController.contactsLoader.start ();
  }
  
  public final void commandAction (Command command, Displayable screen) {
    // SELECT_COMMAND arrives when a row of the implicit list is chosen; index -1 means nothing is
    // selected, and a profile opens only when its userName is non-empty.
    if (command == viewProfileCommand || command == List.SELECT_COMMAND) {
      int index = getSelectedIndex ();
      if (index != -1) {
        UserProfile friend = (UserProfile)friends.elementAt (index);
        if (friend != null)
          if (friend.userName != null && !friend.userName.equals (""))
            AppController.openSocialPlayer (friend.userName);
      }
      return;
    }
    if (command == moreFriendsCommand) {
      loadMore ();
      return;
    }
    if (command == refreshCommand) {
      refresh ();
      return;
    }
    if (command == sendMessageCommand) {
      UserProfile userProfile = null;
      int index = getSelectedIndex ();
      // The profile is read only when the index is valid; short-circuit evaluation keeps elementAt
      // from receiving -1.
      if (index == -1 || (userProfile = (UserProfile)friends.elementAt (index)) == null)
        AppController.showError (Localizer.get ("There_is_not_any_user_selected")); 
      else if (userProfile != null) {
        ProfileScreen profileScreen = new ProfileScreen (userProfile.displayName);
        AppController.changeView (profileScreen,true);
      }
      return;
    }
    if (command == addFriendCommand) {
      AddFriendScreen addFriendScreen = new AddFriendScreen ();
      AppController.changeView (addFriendScreen,true);
      return;
    }
    if (command == deleteFriendCommand) {
      UserProfile userProfile = null;
      int index = getSelectedIndex ();
      if (index == -1 || (userProfile = (UserProfile)friends.elementAt (index)) == null)
        AppController.showError (Localizer.get ("There_is_not_any_user_selected")); 
      else {
        // The dialog is given the selected profile before it is shown, so it knows which contact
        // to act on.
        ConfirmDialog confirmDialog = new ConfirmDialog (Localizer.get ("Would_you_like_to_delete_this_contact?"),4);
        confirmDialog.userProfile = userProfile;
        confirmDialog.show ();
      }
      return;
    }
    if (command == settingsCommand) {
      SettingsForm settingsForm = new SettingsForm ();
      AppController.changeView (settingsForm,true);
      return;
    }
    if (command == exitCommand) {
      // Exit always asks for confirmation first.
      ConfirmDialog confirmDialog = new ConfirmDialog (Localizer.get ("Exit_Social_Player?"),2);
      confirmDialog.show ();
      return;
    }
    if (command == backCommand)
      Navigator.goBack ();
  }
  
  public final int getScreenType () {
    return 4;
  }
  
  public final void onHide() {
    // Clearing readyFlag stops setFriends and appendFriends from starting an AudioPlayer for
    // results that arrive after the screen is hidden.
    AppController.readyFlag = false;
  }
  
  public final ViewSpec createModel () {
    return new ViewSpec (11);
  }    
}
