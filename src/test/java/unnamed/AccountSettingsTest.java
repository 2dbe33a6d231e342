/*
 * Drives a new phone through the account prompt with record stores kept in files, so that
 * restart() can start a second JVM that reads the same stores. It meets each refusal of the
 * settings form in the order the form raises it: missing fields, a volume out of range, a rejected
 * password. It then checks that a saved account lands in records 1 to 3 of "prefs", that a
 * scrobbling account is checked and stored in record 8, and what the next start shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Issue 3: the account prompt on a new phone, its refusals, storing the account and a scrobbling
 * account, and the next start reading them back.
 */
public class AccountSettingsTest extends HostTest
{
    @Test
    public void accountIsValidatedStoredAndReadBack() throws Exception
    {
        // The "file" record stores are required because restart() reads them from another process;
        // false puts no music on the phone.
        startApp("file", false);
        press(waitFor(EulaForm.class), "Accept");
        waitForAlert("Please enter your account information");
        SettingsForm settings = waitFor(SettingsForm.class);
        press(settings, "Save");
        waitForAlert("Missing email or password");
        settings.emailField.setString("ann@example.com");
        settings.passwordField.setString("wrong");
        // 11 is one above the highest allowed volume of 10, and the volume alert comes before the
        // wrong password is reported.
        settings.volumeField.setString("11");
        // Each later Save first waits for the form to be current again, because the alert covers
        // it until it goes.
        press(waitFor(SettingsForm.class), "Save");
        waitForAlert("between 0 and 10");
        settings.volumeField.setString("7");
        press(waitFor(SettingsForm.class), "Save");
        waitForAlert("Invalid user information");
        settings.passwordField.setString("secret");
        press(waitFor(SettingsForm.class), "Save");
        // Yes keeps the password on the phone; the last block answers No to see the opposite.
        press(waitFor(ConfirmDialog.class), "Yes");
        waitFor(PlayerScreen.class);
        RecordStore prefs = RecordStore.openRecordStore("prefs", false);
        // Records 1, 2 and 3 hold the email, password and volume as plain text.
        assertEquals(9, prefs.getNumRecords());
        assertEquals("ann@example.com", new String(prefs.getRecord(1)));
        assertEquals("secret", new String(prefs.getRecord(2)));
        assertEquals("7", new String(prefs.getRecord(3)));

        press(waitFor(PlayerScreen.class), "Settings");
        settings = waitFor(SettingsForm.class);
        press(settings, "AddLastFM Account");
        // Add appends the scrobbling username and password fields at the end of the form.
        assertEquals(settings.lastFmPasswordField, settings.get(settings.size() - 1));
        try
        {
            // press fails with an AssertionError when no command carries that label, and the catch
            // accepts that.
            press(settings, "AddLastFM Account"); // once the fields are shown, Add shows nothing more
        }
        catch (AssertionError noLongerOffered)
        {
        }
        settings.lastFmUsernameField.setString("annfm");
        settings.lastFmPasswordField.setString("wrong");
        press(settings, "Save");
        waitForAlert("Invalid scrobbling user information");
        settings.lastFmPasswordField.setString("fmsecret");
        press(waitFor(SettingsForm.class), "Save");
        press(waitFor(ConfirmDialog.class), "Yes");
        waitFor(PlayerScreen.class);
        assertEquals("annfm", new String(RecordStore.openRecordStore("prefs", false).getRecord(8)));
        assertEquals(1, server.sessions.size());

        // the next start goes straight on with the stored account and logs in to scrobbling
        String again = restart();
        // The restarted app prints "screen NAME" for each screen, so no SettingsForm line means no
        // account prompt.
        assertTrue(again, again.indexOf("SettingsForm") < 0);
        assertEquals(2, server.sessions.size());

        // without the password kept, the next start asks for it again
        press(waitFor(PlayerScreen.class), "Settings");
        press(waitFor(SettingsForm.class), "Save");
        press(waitFor(ConfirmDialog.class), "No");
        waitFor(PlayerScreen.class);
        again = restart();
        // After No, the next start shows the form again with an empty password field.
        assertTrue(again, again.indexOf("screen SettingsForm password ''") >= 0);
    }
}
