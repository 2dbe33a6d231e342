package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * @class AboutForm
 */
public final class AboutForm extends Form implements CommandListener,
		ViewScreen {

	/** Fields to show information in the about form  */
	public StringItem developerName = new StringItem(Localizer.get("Developer_name"), "");

	public StringItem applicationName = new StringItem(Localizer.get("Application_name"), "");

	public StringItem versionNumber = new StringItem(Localizer.get("Version_number"), "");

	public ImageItem logoImage = null;

	/** Command to return to the previous screen */
	public Command backCommand;

	/**
	 * (non-Javadoc)
	 * Creates a new AboutForm object
	 */
	public AboutForm() {
		// The form title and every label and value below come from Strings lookups, not literal
		// text.
		super(Localizer.get("About"));
		backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);

		// Remove old items
		if(size() > 0){
			deleteAll();
		}

		developerName.setText(Localizer.get("MyStrands"));
		applicationName.setText(Localizer.get("Social_Player"));
		versionNumber.setText(Localizer.get("3.1"));

		// Sets the rest of the form items
		this.append(new Spacer(getWidth(), 4));
		this.append(developerName);
		this.append(new Spacer(getWidth(), 3));
		this.append(applicationName);
		this.append(new Spacer(getWidth(), 3));
		this.append(versionNumber);
		this.append(new Spacer(getWidth(), 3));

		// The logo is centred, and LAYOUT_NEWLINE_AFTER keeps anything appended later off its row.
		logoImage = new ImageItem("", Icons.logo(),
				ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_AFTER, null);
		this.append(logoImage);

		// Add commands to Form
		this.addCommand(backCommand);

        // Attach command listener to this Form
        this.setCommandListener(this);
				
	}

	/**
	 * (non-Javadoc)
	 * Nothing to do when the screen is paused
	 */
	public final void onHide() {
		// Do nothing
	}

	/**
	 * (non-Javadoc)
	 * Commands handling of the About Form
	 */
	public final void commandAction(Command c, Displayable d) {
		// If a Back command is received, navigate to the previous screen
		if(c == backCommand){
			// Back is the only command this form handles. Any other command is ignored.
			Navigator.goBack();
		}
	}

	/**
	 * @return the screen identification
	 */
	public final int getScreenType() {
		// Fixed screen id. The other screens here return 7 and 19.
		return 8;
	}

}
