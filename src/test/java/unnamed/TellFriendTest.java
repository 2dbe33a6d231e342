/*
 * Shares the app by SMS from the player menu of a signed-in phone, trying a valid number, an empty
 * field, a refused number, Clear, and a number whose send fails. Sent messages are checked in the
 * printed output.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Issue 10: sharing the app by SMS from the menu, with an account saved.
 */
public class TellFriendTest extends HostTest
{
    @Test
    public void shareClearAndRefusedNumbers() throws Exception
    {
        startSignedIn(false);
        press(waitFor(PlayerScreen.class), "Tell a friend");
        TellFriendForm form = waitFor(TellFriendForm.class);
        form.phoneNumberField.setString("+34600123456");
        press(form, "Share");
        waitForAlert("Application shared successfully");
        // The message carries a download link and an invitation to add the sender as a friend.
        waitForOutput("SMS to +34600123456: Get Social Player for your phone: http://m.musicservice.example/download?appId=YOUR_APP_ID and add me as a friend: '");

        press(waitFor(PlayerScreen.class), "Tell a friend");
        form = waitFor(TellFriendForm.class);
        press(form, "Share"); // an empty number is not shared
        // This number is refused before sending, so no SMS line may appear.
        form.phoneNumberField.setString("00001234");
        press(form, "Share");
        // Allows time for a send to show in the output before checking that none happened.
        Thread.sleep(1500);
        assertFalse(outputContains("SMS to 00001234"));
        press(form, "Clear");
        assertEquals("", form.phoneNumberField.getString());

        // The system property names a number that cannot be reached, so sharing to it ends in an
        // error alert.
        System.setProperty("sms.unreachable", "600123457");
        form.phoneNumberField.setString("600123457");
        press(form, "Share");
        waitForAlert("Error sharing application");
        press(waitFor(PlayerScreen.class), "Tell a friend");
        // Back on the form returns to the player screen with nothing sent.
        press(waitFor(TellFriendForm.class), "Back");
        waitFor(PlayerScreen.class);
    }
}
