/*
 * Builds a localized invitation text with a download link and, when an account exists, the
 * account's id, then sends it by SMS to the given number on its own thread. After sending, run
 * goes back one screen and schedules a success or error message on the shared delay timer. sendSms
 * reduces the outcome to 0, -1 or -2, and run turns that code into the message.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * A thread that sends application share text.
 */
public final class AppSharer extends Thread {

    /** Recipient phone number. */
    private String phoneNumber;

    /**
     * Creates a new AppSharer to share the app with specified friend.
     *
     * @param phoneNumber friend's phone number
     */
    public AppSharer(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final void run() {
        UserProfile profile = ApplicationData.getAccount();
        String status = null;
        String username = null;

        if (null != profile) {
            username = profile.id;
            // The id is cut to its first 20 characters, so a 25-character id keeps only characters
            // 0 to 19.
            if (username.length() > 20) {
                username = username.substring(0, 20);
            }
            String msgStart  = Localizer.get("Share_Application_Text_begining");
            String msgEnd  = Localizer.get("Share_Application_Text_end");
            status = msgStart
                     + "http://m.musicservice.example/download?appId=" + "YOUR_APP_ID" + " "
                     + msgEnd + "'" + username + "'.";
        } else {
            String msgStart = Localizer.get("Share_Application_Text_No_Username_begining");
            String msgEnd  = Localizer.get("Share_Application_Text_No_Username_end");
            status = msgStart
                     + "http://m.musicservice.example/download?appId=" + "YOUR_APP_ID" + " "
                     + msgEnd;
        }

        // sendSms returns only 0, -1 or -2, so whichever value comes back, one of the branches
        // below sets msgTask.
        int returnCode = sendSms(phoneNumber, status);
        Navigator.goBack();
        MessageTask msgTask = null;

        if (returnCode == 0) {
            String msg = Localizer.get("Application_Shared_Successfully");
            msgTask = new MessageTask(true, msg);
        } else if (returnCode == -1) {
            String msg = Localizer.get("Error_Sharing_Application");
            msgTask = new MessageTask(false, msg);
        } else if (returnCode == -2) {
            String msg = Localizer.get("SMS_sending_not_allowed");
            msgTask = new MessageTask(false, msg);
        }

        // The message appears one second later and runs on the timer's thread rather than this
        // one.
        AppController.delayTimer.schedule(msgTask, 1000);
    }

    /**
     * Connect and send a SMS message to the specified number.
     *
     * @param   to      recipient phone number
     * @param   status  message to send
     * @return          0 if operation succeeded
     *                  </br> -1 if network error occured
     *                  </br> -2 if SMS sending is prohibited by the user
     */
    private static int sendSms(String to, String status) {
        int result = 0;
        MessageConnection mc = null;
        TextMessage tm = null;

        try {
            // A failure to open is reported at once: IOException as -1, a network error, and
            // SecurityException as -2, sending refused.
            mc = (MessageConnection) Connector.open("sms://" + to);
        } catch (IOException ioe) {
            return -1;
        } catch (SecurityException se) {
            return -2;
        }

        tm = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
        tm.setPayloadText(status);

        try {
            mc.send(tm);
        } catch (IOException ioe) {
            result = -1;
        } catch (SecurityException se) {
            // A SecurityException during send is sorted by asking the platform: any answer other
            // than 1 (allowed) counts as refused and gives -2, while an allowed permission gives
            // -1.
            int ret = AppController.midlet.checkPermission("javax.wireless.messaging.sms.send");
            if (ret != 1) {
                result = -2;
            } else {
                result = -1;
            }
        } catch (Exception e) {
            result = -1;
        } finally {
            // The connection is closed on every path once it has opened; an error while closing is
            // ignored and leaves result unchanged.
            try {
                mc.close();
            } catch (IOException ioe) {
            }
        }
        return result;
    }
}
