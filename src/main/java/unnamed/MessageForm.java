package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

/**
 * @class MessageForm
 */
public final class MessageForm extends Form implements
		CommandListener, CommandHost, ViewScreen {

	/** Fields to show message information */
	public StringItem fromField = new StringItem(Localizer.get("From:"), "");
	public StringItem subjectField = new StringItem(Localizer.get("Subject:"), "");
	public StringItem bodyField = new StringItem(Localizer.get("Body:"), "");
	
	/** The message itself  */
	public ListedItem item;
	
	/** Message options commands */
	public Command replyCommand = new Command(Localizer.get("Reply"), Command.ITEM, 2 );
	public Command deleteCommand = new Command(Localizer.get("Delete"), Command.ITEM, 2 );
	public Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2 );
	
	/**
	 * (non-Javadoc)
	 * Creates a new MessageForm object
	 * @param item	The listed item
	 */
	public MessageForm(ListedItem item){
		super(Localizer.get("Message"));
		
		// Reply, delete and back all read this item. Only this constructor sets it.
		this.item = item;
		
		// Remove old items
		if(size() > 0){
			deleteAll();
		}

		// Establish message values
		fromField.setText(item.sender);
		subjectField.setText(item.subject);
		bodyField.setText(item.body);
		
		append(new Spacer(this.getWidth(), 2));		
		append(fromField);
		append(new Spacer(this.getWidth(), 2));
		append(subjectField);
		append(new Spacer(this.getWidth(), 2));
		append(bodyField);

		// Add options commands to the message form
		this.addCommand(replyCommand);
		this.addCommand(deleteCommand);
		this.addCommand(backCommand);
		
		// Attach message to this listener
		this.setCommandListener(this);
	}
	
	/**
	 * (non-Javadoc)
	 * The View uses this method
	 */
	public final ViewSpec createModel() {
		ViewSpec view = new ViewSpec(16);
		return view;
	}
	
	/**
	 * (non-Javadoc)
	 * Creates an empty MessageForm
	 */
	public MessageForm(){
		// Builds a titled form with no items, commands or listener, and leaves item null.
		super(Localizer.get("Message"));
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
	 * Commands handling of the Message Form
	 */
	public final void commandAction(Command c, Displayable d) {
		
		// Determine which command the user pressed
		if(c == replyCommand){
			ProfileScreen profile;
			// Send back a reply to the sender of this message
			profile = new ProfileScreen(this.item.sender);
			// Reply opens the sender's profile screen, passing true as the other forward
			// navigations do.
			AppController.changeView(profile, true);
		}else if(c == deleteCommand){
			// Confirm before deleting message
			ConfirmDialog dialog=new ConfirmDialog(Localizer.get("Would_you_like_to_delete_this_message?"), 3);
			// The message is attached to the dialog before it is shown. The 3 is the code for this
			// dialog; the exit dialog uses 2.
			dialog.message = this.item;
 			dialog.show();
		}
		
		// This is a separate if rather than an else-if. Only Back reaches it, because the commands
		// are distinct objects.
		if(c==backCommand){
			// The view changes first. An unread message then gets a TagEditor thread; read
			// messages skip it.
			AppController.changeView(AppController.networkState, false);
			if (!this.item.read)	{
				AppController.tagEditor=new TagEditor(this.item);
				AppController.tagEditor.start();	
			} 
		}
		
	}

	/**
	 * @return the screen identification
	 */
	public final int getScreenType() {
		return 7;
	}
}
