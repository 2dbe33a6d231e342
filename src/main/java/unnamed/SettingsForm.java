/*
 * Edits the account credentials and optional Last.fm credentials, filling the fields from
 * ApplicationData and remembering the email and password it loaded. Save sets state 3 and hands
 * the form to a LoginValidationThread; while the state stays 3, every command is ignored. Back
 * leaves at once when the email and password match the remembered values, and otherwise asks
 * through a ConfirmDialog configured with the edited values. The state is read and written under
 * one lock shared by all instances, so access from different threads is serialized.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Settings screen
 */

public final class SettingsForm extends Form implements CommandListener,
                                                        ViewScreen {
  
  /**
   * It starts at 0; Back sets 1 before leaving, and Save sets 3, which blocks all commands until
   * it is changed.
   */
  private short state = 0;
  
  /**
   * Only the two-argument constructor sets it; it is passed on to LoginValidationThread and to the
   * save confirmation.
   */
  private boolean autoSave = false;
  
  public TextField emailField = new TextField (Localizer.get ("Email"),
                                               "",
                                               128,
                                               TextField.EMAILADDR);
  public TextField passwordField = new TextField (Localizer.get ("Password"),
                                                  "",
                                                  32,
                                                  TextField.PASSWORD);
  public TextField lastFmUsernameField = new TextField (Localizer.get ("Username"),
                                                        "",
                                                        128,
                                                        TextField.ANY);
  public TextField lastFmPasswordField = new TextField (Localizer.get ("Password"),
                                                        "",
                                                        32,
                                                        TextField.PASSWORD);
  public TextField volumeField = new TextField (Localizer.get ("Volume_level"),
                                                "5",
                                                2,
                                                TextField.NUMERIC);

  public Command saveCommand = new Command (Localizer.get ("Save"), Command.ITEM,2);
  public Command createAccountCommand = new Command (Localizer.get ("Create_Account"), Command.ITEM,2);
  public Command addLastFmCommand = new Command (Localizer.get ("AddLastFM_Account"), Command.ITEM,2);
  public Command clearTempFilesCommand = new Command (Localizer.get ("Clear_Temp_Files"), Command.ITEM,2);
  
  public Command backCommand = new Command (Localizer.get ("Back"), Command.BACK,1);
  
  /**
   * This snapshot is taken in populateFields, and Back compares the edited fields against it to
   * decide whether to prompt.
   */
  private String savedEmail, savedPassword;
  
  /**
   * It is static, so one lock guards state for every SettingsForm instance.
   */
  private static final Object stateLock = new Object ();
  
  public SettingsForm () {
    super (Localizer.get ("Settings"));
    populateFields ();
    addCommand (saveCommand);
    // Create Account appears when either credential is missing. Add Last.fm appears only when both
    // are present but the Last.fm username or password is not, so the two never appear together.
    if (Text.isEmpty (ApplicationData.emailAddr) || Text.isEmpty (ApplicationData.password))
      addCommand (createAccountCommand);    
    if (!Text.isEmpty (ApplicationData.emailAddr) && !Text.isEmpty (ApplicationData.password))
      if (Text.isEmpty (ApplicationData.lastFmUsername) || Text.isEmpty (ApplicationData.lastFmPassword))
        addCommand (addLastFmCommand);
    addCommand (clearTempFilesCommand);
    addCommand (backCommand);
    setCommandListener (this);
  }
  
  /**
   * It builds the same menu as the no-argument constructor but also records autoSave before the
   * fields are filled.
   */
  public SettingsForm (short state,boolean autoSave) {
    super (Localizer.get ("Settings"));
    this.autoSave = autoSave;
    populateFields ();
    addCommand (saveCommand);
    if (Text.isEmpty (ApplicationData.emailAddr) || Text.isEmpty (ApplicationData.password))
      addCommand (createAccountCommand);    
    if (!Text.isEmpty (ApplicationData.emailAddr) && !Text.isEmpty (ApplicationData.password))
      if (Text.isEmpty (ApplicationData.lastFmUsername) || Text.isEmpty (ApplicationData.lastFmPassword))
        addCommand (addLastFmCommand);
    addCommand (clearTempFilesCommand);
    addCommand (backCommand);
    setCommandListener (this);
  }
  
  private void populateFields () {
    // Clearing first means that calling it again rebuilds the form without duplicating items.
    if (size () > 0)
      deleteAll ();
    append (Localizer.get ("MyStrands_Settings"));
    emailField.setString (ApplicationData.emailAddr);
    append (emailField);    
    passwordField.setString (ApplicationData.password);
    append (passwordField);
    lastFmUsernameField.setString (ApplicationData.lastFmUsername);
    lastFmPasswordField.setString (ApplicationData.lastFmPassword);
    savedEmail = ApplicationData.emailAddr;
    savedPassword = ApplicationData.password;
    // The Last.fm section appears only when both Last.fm values are stored; otherwise the Add
    // Last.fm command can append it later.
    if (!Text.isEmpty (ApplicationData.lastFmUsername) && !Text.isEmpty (ApplicationData.lastFmPassword)) {
      append (Localizer.get ("LastFM_Settings"));
      append (lastFmUsernameField);
      append (lastFmPasswordField);
    }
  }
  
  public final void commandAction (Command command,Displayable screen) {
    // state 3 means a save is in progress
    if (getState () != 3) {
      if (command == backCommand) {
        String newEmail = emailField.getString (),
               newPassword = passwordField.getString (),
               lastFmUsername = lastFmUsernameField.getString (),
               lastFmPassword = lastFmPasswordField.getString ();
        // Only the email and password are compared, so edits to the Last.fm fields alone leave
        // without a prompt and are not saved.
        if (newEmail.equals (savedEmail) && newPassword.equals (savedPassword)) {
          setState ((short) 1);
          Navigator.goBack ();
        }
        else {
          ConfirmDialog confirmDialog = 
          new ConfirmDialog (Localizer.get ("Would_you_like_to_save_settings?"), 8);
          // The dialog gets the Last.fm values as well, so saving from it covers all four fields.
          confirmDialog.configure (autoSave,this,newEmail,newPassword,0,0,null,lastFmUsername,lastFmPassword);
          confirmDialog.show ();
        }        
      }
      else if (command == saveCommand) {
        // The state is set before the thread starts, so a second Save press during validation is
        // ignored.
        setState ((short) 3);
        AppController.loginValidationThread = new LoginValidationThread (this,autoSave);
        AppController.loginValidationThread.start ();
      }
      else if (command == clearTempFilesCommand) {
        // clearCache returning false is treated as a permission failure; true shows a
        // confirmation.
        if (!AppController.imageFileCache.clearCache ())
          AppController.showError ("You have not permissions for this operation");
        else
          AppController.showConfirmation (Localizer.get ("Temp_files_deleted"));
      }
      else if (command == createAccountCommand) {
        AppController.openSocialPlayer ("http://m.music-service.example/register");
      }
      else if (command == addLastFmCommand) {
        // The section is appended at the end of the form, below any items already shown.
        append (Localizer.get ("LastFM_Settings"));
        append (lastFmUsernameField);
        append (lastFmPasswordField);
        // The fields are shown now, so the command goes, as when the form starts with them.
        removeCommand (addLastFmCommand);
      }                
    }
  }
  
  /**
   * Reads under the shared lock, so a caller sees a value written by setState on another thread.
   */
  public final short getState () {
    synchronized (stateLock) {
      return this.state;
    }
  }

  public final void setState (short state) {
    synchronized (stateLock) {
      this.state = state;
    }
  }
  
  public final int getScreenType () {
    return 14;
  }
  
  public final void onHide() {
  }
}
