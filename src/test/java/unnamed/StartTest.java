/*
 * Starts the MIDlet as on a first run: accepting the EULA leads to an ImageCanvas, an account
 * prompt and the settings form, then the player screen. From there it checks the About form and
 * both answers to the Exit confirmation. A restart must then skip the EULA, because its acceptance
 * was stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/**
 * Issue 2: the first start's EULA, About and Exit, from the MIDlet's start.
 */
public class StartTest extends HostTest
{
    @Test
    public void acceptedEulaIsRecordedAndTheMenuWorks() throws Exception
    {
        startApp("file", false);
        press(waitFor(EulaForm.class), "Accept");
        waitFor(ImageCanvas.class);
        waitForAlert(Localizer.get("Please_Enter_MusicStrands_Account_Information._No_Account?_No_Problem!_See_Menu."));
        press(waitFor(SettingsForm.class), "Back");
        PlayerScreen home = waitFor(PlayerScreen.class);

        press(home, "About");
        AboutForm about = waitFor(AboutForm.class);
        // On the About form, the text items checked sit at indexes 1, 3 and 5 and the image at 7.
        assertEquals(Localizer.get("MyStrands"), ((StringItem) about.get(1)).getText());
        assertEquals(Localizer.get("Social_Player"), ((StringItem) about.get(3)).getText());
        assertEquals("3.1", ((StringItem) about.get(5)).getText());
        assertTrue(((ImageItem) about.get(7)).getImage() != null);
        press(about, "Back");
        waitFor(PlayerScreen.class);

        press(home, "Exit");
        press(waitFor(ConfirmDialog.class), "No");
        waitFor(PlayerScreen.class);
        // No on the confirmation keeps the app running.
        assertFalse(exited());
        press(home, "Exit");
        press(waitFor(ConfirmDialog.class), "Yes");
        assertTrue(exited());

        // Restarts and returns the output; the second start must go straight to the ImageCanvas.
        String again = restart();
        assertFalse(again, again.indexOf("EulaForm") >= 0);
        assertTrue(again, again.indexOf("screen ImageCanvas") >= 0);
    }
}
