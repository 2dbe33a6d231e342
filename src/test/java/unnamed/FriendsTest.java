/*
 * Runs five tests in name order against one phone started by the first, so each later test begins
 * on the screen the previous one left. They share HostTest's static app and stub server. The list
 * is checked first without an account, with only three commands and no rows, then after signing
 * in: 12 friends shown in pages of 10, refreshing, adding, deleting, opening a friend's page and
 * the message screen. Additions and deletions are checked both on screen and in the stub server's
 * own friend list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 8, on one phone in order: Friends without an account, then with ann's (12 friends, pages
 * of 10): paging, adding, deleting, a friend's page and a message to a friend.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FriendsTest extends HostTest
{
    /**
     * The stub server's live friend list for the signed-in account, set once by the first test so
     * the later ones see each change the app makes on the server.
     */
    static List<String> annsFriends;

    @Test
    public void a_withoutAccountOnlySettingsExitBack() throws Exception
    {
        startApp("memory", false);
        press(waitFor(EulaForm.class), "Accept");
        // Back on the settings prompt leaves the app without an account.
        press(waitFor(SettingsForm.class), "Back");
        press(waitFor(PlayerScreen.class), "Friends");
        FriendsScreen friends = waitFor(FriendsScreen.class);
        // labels lists the screen's commands in the order they were added.
        assertEquals("[Settings, Exit, Back]", labels(friends));
        assertEquals(0, friends.size());

        press(friends, "Settings");
        SettingsForm settings = waitFor(SettingsForm.class);
        settings.emailField.setString("ann@example.com");
        settings.passwordField.setString("secret");
        press(settings, "Save");
        press(waitFor(ConfirmDialog.class), "Yes");
        annsFriends = server.users.get("ann").friends;
    }

    @Test
    public void b_listsPagesAndRefreshes() throws Exception
    {
        press(waitFor(PlayerScreen.class), "Friends");
        FriendsScreen friends = waitFor(FriendsScreen.class);
        // 12 friends in pages of 10: the first load shows 10 rows, More friends adds the other 2
        // and is then no longer offered, and Refresh goes back to the first page.
        waitForRows(friends, 10);
        assertEquals("Bob Stone", friends.getString(0));
        // The labels string starts with "[", so a match is never at index 0, and > 0 means the
        // label is present.
        assertTrue(labels(friends).indexOf("More friends") > 0);
        press(friends, "More friends");
        waitForRows(friends, 12);
        assertEquals("Mia Cruz", friends.getString(11));
        assertFalse(labels(friends).indexOf("More friends") > 0);
        press(friends, "Refresh");
        waitForRows(friends, 10);
    }

    @Test
    public void c_addsOnlyNewKnownUsers() throws Exception
    {
        press(waitFor(FriendsScreen.class), "Add friend");
        AddFriendScreen add = waitFor(AddFriendScreen.class);
        press(add, "Add friend");
        waitForAlert("Blank alias/email");
        add.inputField.setString("nobody");
        press(add, "Add friend");
        waitForAlert("Invalid alias/email");
        // A refused unknown user also clears the input field.
        assertEquals("", add.inputField.getString());
        add.inputField.setString("bob");
        press(add, "Add friend");
        waitForAlert("already an influence");
        add.inputField.setString("trent@example.com");
        // The count of first-page requests is taken before adding, so waitForReload can see the
        // list being fetched again afterwards.
        int reloads = reloads();
        press(add, "Add friend");
        waitForAlert("Friend added correctly");
        // The new friend follows the 12 seeded ones on the server.
        assertEquals("trent", annsFriends.get(12));
        // back on Friends, reloaded from the first page: trent is on the second
        FriendsScreen friends = waitFor(FriendsScreen.class);
        waitForReload(reloads);
        waitForRows(friends, 10);
        press(friends, "More friends");
        waitForRows(friends, 13);
        assertEquals("Trent Cole", friends.getString(12));
    }

    @Test
    public void d_deletesAfterYes() throws Exception
    {
        FriendsScreen friends = waitFor(FriendsScreen.class);
        // Row 12 is the added friend, the last of 13 rows after test c loaded both pages.
        friends.setSelectedIndex(12, true);
        press(friends, "Delete friend");
        // No leaves the server's list at 13.
        press(waitFor(ConfirmDialog.class), "No");
        assertEquals(13, annsFriends.size());
        press(waitFor(FriendsScreen.class), "Delete friend");
        int reloads = reloads();
        press(waitFor(ConfirmDialog.class), "Yes");
        waitForAlert("Friend deleted correctly");
        assertFalse(annsFriends.contains("trent"));
        waitForReload(reloads);
        waitForRows(waitFor(FriendsScreen.class), 10);
    }

    @Test
    public void e_opensPageAndMessageScreen() throws Exception
    {
        FriendsScreen friends = waitFor(FriendsScreen.class);
        choose(friends, "Carol Diaz");
        // Choosing a friend prints the page URL on the stub server's address, which waitForOutput
        // finds in the captured console.
        waitForOutput("following URL: http://127.0.0.1:" + server.getPort() + "/people/carol");
        press(friends, "Send message");
        ProfileScreen message = waitFor(ProfileScreen.class);
        assertEquals("Carol Diaz", ((javax.microedition.lcdui.StringItem) message.get(0)).getText());
    }

    /**
     * Counts the stub server's logged requests for the account's first page of friends, each one a
     * load of the list from the start.
     */
    static int reloads()
    {
        int n = 0;
        for (String line : server.log)
            if (line.indexOf("/friends email=ann@example.com offset=0") >= 0)
                n++;
        return n;
    }

    static void waitForReload(int before) throws InterruptedException
    {
        // Polls every 50 ms, up to 600 times, about 30 seconds, until a further first-page request
        // appears.
        for (int i = 0; i < 600 && reloads() == before; i++)
            Thread.sleep(50);
        assertTrue(reloads() > before);
    }

    static String labels(Displayable screen) throws Exception
    {
        // getCommands is not public, so reflection opens it; the Vector's toString then gives a
        // text such as "[Settings, Exit, Back]".
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        Vector labels = new Vector();
        for (int i = 0; i < all.size(); i++)
            labels.addElement(((Command) all.elementAt(i)).getLabel());
        return labels.toString();
    }
}
