/*
 * Form where the user types a phone number to share with. Clear empties the field, Back returns
 * through Navigator, and Share checks the number and, if it passes, starts an AppSharer stored in
 * AppController.appSharer. The check strips one leading "+", trims the rest, splits it at half its
 * length, and needs the first half, then the second, to parse as positive ints. A number that
 * fails is dropped without any message.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class TellFriendForm extends Form implements CommandListener, ViewScreen {


    /**
     * Static, so every instance shares these three commands, and their labels are looked up once,
     * when the class is loaded.
     */
    public static final Command shareCommand = new Command(Localizer.get("Share"), Command.ITEM, 2);
    public static final Command clearCommand = new Command(Localizer.get("Clear"), Command.ITEM, 2);
    public static final Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);
    public TextField phoneNumberField;
    public StringItem hintItem;

    public TellFriendForm() {

        super(Localizer.get("Tell_a_friend"));
        // Holds at most 128 characters, with the phone-number input constraint.
        phoneNumberField = new TextField(Localizer.get("Phone_number"), "", 128, TextField.PHONENUMBER);
        // Shown with hyperlink appearance, but no command is attached to it here.
        hintItem = new StringItem(" ", Localizer.get("behind_number"), Item.HYPERLINK);
        clearPhoneNumber();
        append(phoneNumberField);
        append(hintItem);
        addCommand(shareCommand);
        addCommand(clearCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private void clearPhoneNumber() {
        phoneNumberField.setString("");
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            Navigator.goBack();
            return;
        } else if (command == clearCommand) {
            clearPhoneNumber();
            return;
        } else if (command == shareCommand) {
            String inputPhoneNumber = phoneNumberField.getString();

            boolean startsWithPlus = false;
            // Trimming happens only after a leading "+" is removed, so a number with a leading
            // space keeps that space and, for example, " 12" fails to parse.
            if (inputPhoneNumber != null) {
                if (inputPhoneNumber.startsWith("+")) {
                    startsWithPlus = true;
                    inputPhoneNumber = inputPhoneNumber.substring(1, inputPhoneNumber.length()).trim();
                }
                // Both halves of the number must parse as positive values; a number that does not
                // parse, such as an empty one, is not shared.
                int firstHalfConverted = 0;
                try {
                    // Example: "4412345678" has length 10, giving "44123" and then "45678", both
                    // positive, so it is shared. "7" gives an empty first half, which throws;
                    // "1200000" gives "120" then "0000", which ends at 0 and is not shared. A half
                    // too large for an int also throws.
                    firstHalfConverted = Integer.parseInt(inputPhoneNumber.substring(0, inputPhoneNumber.length() / 2));
                    if (firstHalfConverted > 0) {
                        firstHalfConverted = Integer.parseInt(inputPhoneNumber.substring(inputPhoneNumber.length() / 2, inputPhoneNumber.length()));
                    }
                } catch (NumberFormatException nfe) {
                    firstHalfConverted = 0;
                }

                if (firstHalfConverted > 0) {
                    if (startsWithPlus) {
                        // The stripped "+" is put back, so the sharer gets the number as typed,
                        // minus surrounding spaces.
                        inputPhoneNumber = "+" + inputPhoneNumber;
                    }
                    // This replaces whatever AppSharer AppController.appSharer held before.
                    // Only the newest one is kept there.
                    AppController.appSharer = new AppSharer(inputPhoneNumber);
                    AppController.appSharer.start();
                }
            }
            return;
        }

    }

    public final int getScreenType() {
        // Fixed screen-type code for this form; EulaForm returns 0x18.
        return 0x1A;
    }

    public final void onHide() {
    }


}
