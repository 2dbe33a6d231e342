/*
 * Exercises the message inbox on one phone, test by test in name order, against ann's inbox on the
 * stub server. The tests read and change that inbox directly, and setup keeps a reference to it.
 * New unread messages raise an alert that leads to the message list, where unread rows carry a
 * leading "* ". Reading, replying and deleting are checked both on the screens and in the server's
 * lists. Messages added to the inbox mid-test drive the later alerts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 9, on one phone in order, with ann's inbox (two unread messages from bob and carol, one read
 * from dave): the new-message alert, reading, replying, deleting, a send the service refuses.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesTest extends HostTest
{
    /**
     * ann's inbox on the server: index 0 is bob's message, 1 is carol's and 2 is dave's, and later
     * tests change it.
     */
    static List<StubServer.Message> inbox;

    @BeforeClass
    public static void signIn() throws Exception
    {
        // Assigned before startSignedIn, so the value is in place once the app starts.
        checkSeconds = 2;
        startSignedIn(false);
        inbox = server.users.get("ann").inbox;
    }

    @Test
    public void a_alertOpensInbox() throws Exception
    {
        IncomingMessageAlert alert = waitFor(IncomingMessageAlert.class);
        // Two of the three messages are unread, hence the plural wording.
        assertEquals("You have 2 new messages. Read them now?", alert.getString());
        press(alert, "Yes");
        NetworkState messages = waitFor(NetworkState.class);
        // The "* " prefix marks unread rows; dave's read message has none.
        assertEquals("* Bob Stone: Hello", messages.getString(0));
        assertEquals("* Carol Diaz: Concert", messages.getString(1));
        assertEquals("Dave Quinn: Thanks", messages.getString(2));
    }

    @Test
    public void b_readingMarksRead() throws Exception
    {
        choose(waitFor(NetworkState.class), "Hello");
        MessageForm message = waitFor(MessageForm.class);
        assertEquals("Bob Stone", message.fromField.getText());
        assertEquals("Hello", message.subjectField.getText());
        assertEquals("Have you heard the new album?", message.bodyField.getText());
        press(message, "Back");
        NetworkState messages = waitFor(NetworkState.class);
        // The row loses its "* " once the read state comes back; polls for up to five seconds.
        for (int i = 0; i < 100 && !messages.getString(0).equals("Bob Stone: Hello"); i++)
            Thread.sleep(50);
        assertEquals("Bob Stone: Hello", messages.getString(0));
        // The read flag is checked on the server's copy, not only on screen.
        assertTrue(inbox.get(0).read);
    }

    @Test
    public void c_replyReachesSendersInbox() throws Exception
    {
        choose(waitFor(NetworkState.class), "Concert");
        // Reply opens a send form already addressed to the sender.
        press(waitFor(MessageForm.class), "Reply");
        ProfileScreen reply = waitFor(ProfileScreen.class);
        assertEquals("Carol Diaz", ((StringItem) reply.get(0)).getText());
        reply.subjectField.setString("Re: Concert");
        reply.bodyField.setString("Two tickets, please.");
        press(reply, "Send");
        waitForAlert("Message sent");
        // Index 0 of carol's inbox holds the reply, unread and from ann's display name.
        StubServer.Message sent = server.users.get("carol").inbox.get(0);
        assertEquals("Ann Lee|Re: Concert|Two tickets, please.|false",
                sent.from + "|" + sent.subject + "|" + sent.body + "|" + sent.read);
        waitFor(PlayerScreen.class);
    }

    @Test
    public void d_deleteAsksThenDeletes() throws Exception
    {
        press(waitFor(PlayerScreen.class), "Messages");
        choose(waitFor(NetworkState.class), "Thanks");
        press(waitFor(MessageForm.class), "Delete");
        // No must leave the message open with nothing deleted, which is why Delete is pressed a
        // second time.
        press(waitFor(ConfirmDialog.class), "No");
        press(waitFor(MessageForm.class), "Delete");
        press(waitFor(ConfirmDialog.class), "Yes");
        waitForAlert("Message deleted");
        NetworkState messages = waitFor(NetworkState.class);
        // Deleting dave's message takes the inbox from 3 to 2, and the list shows the same count.
        assertEquals(2, inbox.size());
        assertEquals(2, messages.size());
        assertEquals("* Carol Diaz: Concert", messages.getString(1));
    }

    @Test
    public void e_oneNewMessageAndNo() throws Exception
    {
        press(waitFor(NetworkState.class), "Back");
        waitFor(PlayerScreen.class);
        StubServer.Message m = new StubServer.Message();
        m.id = 99;
        m.from = "Erin Moss";
        m.subject = "Hey";
        m.body = "Hi";
        inbox.add(m);
        IncomingMessageAlert alert = waitFor(IncomingMessageAlert.class);
        assertEquals("You have 1 new message. Read it now?", alert.getString());
        press(alert, "No");
        waitFor(PlayerScreen.class);
        // Even after No, the list holds the new message as its third row, marked unread.
        assertEquals("* Erin Moss: Hey", AppController.networkState.getString(2));

        // read elsewhere, and before the next check one more comes: that one is announced
        StubServer.Message more = new StubServer.Message();
        more.id = 100;
        more.from = "Frank Hale";
        more.subject = "Gig";
        more.body = "Tonight?";
        m.read = true;
        inbox.add(more);
        alert = waitFor(IncomingMessageAlert.class);
        assertEquals("You have 1 new message. Read it now?", alert.getString());
        press(alert, "No");
        waitFor(PlayerScreen.class);
    }

    @Test
    public void f_refusedSendKeepsTheText() throws Exception
    {
        // Opens a send form directly, for a name the service refuses.
        AppController.changeView(new ProfileScreen("Nobody Known"), true);
        ProfileScreen send = waitFor(ProfileScreen.class);
        send.bodyField.setString("Hello?");
        press(send, "Send");
        waitForAlert("Message not sent");
        // The form comes back with the body as typed.
        assertEquals("Hello?", waitFor(ProfileScreen.class).bodyField.getString());
    }
}
