package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Issue 2: declining the EULA on a new phone ends the MIDlet.
 */
public class EulaCancelTest extends HostTest
{
    @Test
    public void cancelEndsTheMidlet() throws Exception
    {
        startApp("memory", false);
        press(waitFor(EulaForm.class), "Cancel");
        assertTrue(exited());
    }
}
