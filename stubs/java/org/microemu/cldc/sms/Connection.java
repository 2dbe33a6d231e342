/*
 * Stand-in for the phone's SMS sender: MicroEmulator opens "sms://NUMBER" through this class.
 * Sending prints the number and the text; no message leaves the machine. Numbers listed in the
 * system property sms.unreachable (comma separated) cannot be reached, as when a phone is off.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException
    {
        Connection connection = new Connection();
        connection.address = name.substring("sms://".length());
        if (connection.address.length() == 0)
            throw new IOException("no phone number");
        return connection;
    }

    public Message newMessage(String type)
    {
        if (!TEXT_MESSAGE.equals(type))
            throw new IllegalArgumentException(type);
        return new Text(address);
    }

    public void send(Message message) throws IOException
    {
        if (address == null)
            throw new IOException("connection closed");
        if (("," + System.getProperty("sms.unreachable", "") + ",").indexOf("," + address + ",") >= 0)
            throw new IOException(address + " cannot be reached");
        System.out.println("SMS to " + address + ": " + ((TextMessage) message).getPayloadText());
    }

    public void close()
    {
        address = null;
    }

    private static final class Text implements TextMessage
    {
        private final String address;
        private String text;

        Text(String address)
        {
            this.address = address;
        }

        public String getAddress()
        {
            return address;
        }

        public void setPayloadText(String text)
        {
            this.text = text;
        }

        public String getPayloadText()
        {
            return text;
        }
    }
}
