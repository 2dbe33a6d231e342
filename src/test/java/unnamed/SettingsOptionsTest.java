/*
 * On a first start with no account, accepts the EULA to reach the settings form and tries its
 * Clear Temp Files, Create Account and Back commands. The second half edits a field and leaves
 * without saving, to check that the unsaved change is dropped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Issue 3: the settings form's other commands and its Back, on a phone with no account yet.
 */
public class SettingsOptionsTest extends HostTest
{
    @Test
    public void clearCreateAccountAndBack() throws Exception
    {
        startApp("memory", false);
        press(waitFor(EulaForm.class), "Accept");
        SettingsForm settings = waitFor(SettingsForm.class);
        press(settings, "Clear Temp Files");
        waitForAlert("Temp files deleted");
        press(waitFor(SettingsForm.class), "Create Account");
        waitForOutput("following URL: http://m.music-service.example/register");
        // The form shown is still the same one, so the earlier reference still works.
        press(settings, "Back");
        PlayerScreen home = waitFor(PlayerScreen.class);

        press(home, "Settings");
        settings = waitFor(SettingsForm.class);
        settings.emailField.setString("bob@example.com");
        press(settings, "Back");
        // A changed field makes Back ask whether to save.
        assertTrue(waitFor(ConfirmDialog.class).getString().indexOf("save settings?") >= 0);
        press(current(), "No");
        waitFor(PlayerScreen.class);
        // Answering No leaves the stored email empty.
        assertEquals("", ApplicationData.emailAddr);
    }
}
