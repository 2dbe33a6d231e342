package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Talks to the music service over HTTP. Every call sends URL-encoded parameters (the account's
 * email and password where the call is about the account) to a path under the JAD attribute
 * Service-URL and reads a small XML reply; a refusal is an Error element. The outcome of the
 * latest call is kept in the error code.
 */
public final class RemoteApi
{
    private static final String DEFAULT_URL = "http://m.musicservice.example/";

    private static int errorCode = 0;

    /** the history fetched last, kept for the session */
    private static Vector history = null;

    /** the tracks played in this session */
    private Vector playedTracks = new Vector();

    /**
     * The last call's outcome: 0 ok, 1 the service said no or answered badly, 2 connection
     * error, 3 cancelled.
     */
    public static int getErrorCode()
    {
        return errorCode;
    }

    /**
     * The account's profile, or null when the service refuses the email and password.
     */
    public static UserProfile login(String email, String password) throws IOException
    {
        Reply reply = call("login", param("email", email) + param("password", password), null, null, "User");
        return reply.items.size() > 0 ? toUser((Hashtable) reply.items.elementAt(0)) : null;
    }

    /**
     * Like login, but null on any failure.
     */
    public static UserProfile getAccount(String email, String password)
    {
        try
        {
            return login(email, password);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Logs in to the scrobbling account: {session, now-playing URL, submission URL}, or null.
     */
    public static String[] loginLastFm(String user, String password)
    {
        try
        {
            Reply reply = call("scrobble/login", param("user", user) + param("password", password), null, null, "Session");
            if (reply.items.size() == 0)
                return null;
            Hashtable a = (Hashtable) reply.items.elementAt(0);
            return new String[] { attr(a, "Key"), attr(a, "NowPlayingUrl"), attr(a, "SubmissionUrl") };
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * Uploads the phone's library; the library id the service gives it, or -1.
     */
    public static long uploadLibrary()
    {
        UserLibraryParser parser = new UserLibraryParser();
        try
        {
            call("library/upload", account(), trackParams(ListFactory.getLibraryTracks()), parser, null);
        }
        catch (IOException e)
        {
            return -1;
        }
        return parser.libraryId;
    }

    /**
     * Empties the library kept under ApplicationData.libraryId and uploads the phone's library
     * into it again.
     */
    public static void clearUserLibrary()
    {
        try
        {
            String library = account() + param("libraryId", Long.toString(ApplicationData.libraryId));
            call("library/clear", library, null, null, null);
            if (errorCode == 0)
                call("library/upload", library, trackParams(ListFactory.getLibraryTracks()), null, null);
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Keeps the tracks played in this session.
     */
    public void addTracks(Vector tracks)
    {
        for (int i = 0; i < tracks.size(); i++)
            playedTracks.addElement(tracks.elementAt(i));
    }

    /**
     * Tells the service these tracks were played.
     */
    public static void addToPlaylist(Vector tracks)
    {
        try
        {
            call("play/add", account() + param("libraryId", Long.toString(ApplicationData.libraryId)),
                    trackParams(tracks), null, null);
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Tells the service a track with a known duration was played.
     */
    public static void submitTrack(TrackInfo t) throws IOException
    {
        Vector tracks = new Vector();
        tracks.addElement(t);
        call("play/submit", account(), trackParams(tracks), null, null);
    }

    /**
     * Reports the start of a play; the service answers the track's ids and its end time.
     */
    public static Vector sendPlayEvent(TrackInfo t, Long playlistId, long startTime) throws IOException
    {
        Vector tracks = new Vector();
        tracks.addElement(t);
        PlayEventParser parser = new PlayEventParser();
        String query = account() + param("start", Long.toString(startTime))
                + (playlistId == null ? "" : param("playlistId", playlistId.toString()));
        call("play/event", query, trackParams(tracks), parser, null);
        return parser.playEvents;
    }

    /**
     * Tells the scrobbling service what is playing now.
     */
    public static void sendNowPlaying(String url, String session, TrackInfo t) throws IOException
    {
        send(url, param("s", session) + param("t", t.title) + param("a", t.artist) + param("b", t.album)
                + param("l", Integer.toString(t.duration)), null, null);
    }

    /**
     * Submits a played track to the scrobbling account at submissionUrl, in the session
     * sessionToken; the user's own artist and album names are not sent.
     */
    public static void reportPlay(String submissionUrl, String artistName, String albumName, String sessionToken,
                                  String title, String artist, String album) throws IOException
    {
        send(submissionUrl, param("s", sessionToken) + param("t", title) + param("a", artist) + param("b", album)
                + param("i", Long.toString(System.currentTimeMillis() / 1000)), null, null);
    }

    /**
     * The account's friends from offset on, at most recommendationLimit + 1 of them (the extra
     * one tells that another page exists).
     */
    public static Vector fetchContacts(int offset) throws IOException
    {
        Reply reply = call("friends", account() + param("offset", Integer.toString(offset))
                + param("limit", Integer.toString(ApplicationData.recommendationLimit + 1)), null, null, "User");
        return toUsers(reply.items);
    }

    /**
     * The user with this alias or email, or null when the service does not know them.
     */
    public static UserProfile findUser(String aliasOrEmail) throws IOException
    {
        Reply reply = call("user", account() + param("find", aliasOrEmail), null, null, "User");
        return reply.items.size() > 0 ? toUser((Hashtable) reply.items.elementAt(0)) : null;
    }

    public static boolean isFriend(UserProfile u) throws IOException
    {
        return answer("friends/check", account() + param("alias", u.alias));
    }

    public static boolean addFriend(UserProfile u) throws IOException
    {
        return answer("friends/add", account() + param("alias", u.alias));
    }

    public static boolean deleteFriend(UserProfile u) throws IOException
    {
        return answer("friends/delete", account() + param("alias", u.alias));
    }

    /**
     * The tracks the user played, newest first.
     */
    public static Vector fetchHistory(UserProfile u) throws IOException
    {
        Reply reply = call("history", account() + param("alias", u.alias), null, null, "Track");
        Vector tracks = new Vector();
        for (int i = 0; i < reply.items.size(); i++)
        {
            Hashtable a = (Hashtable) reply.items.elementAt(i);
            TrackInfo t = new TrackInfo();
            t.title = attr(a, "Title");
            t.artist = attr(a, "Artist");
            t.album = attr(a, "Album");
            t.artUrl = attr(a, "Art");
            tracks.addElement(t);
        }
        return tracks;
    }

    public static void saveHistory(Vector tracks)
    {
        history = tracks;
    }

    /**
     * The users who listen to the track (by its service id).
     */
    public static Vector fetchListeningUsers(TrackInfo t) throws IOException
    {
        Reply reply = call("listeners", account() + param("trackId", Long.toString(t.trackId)), null, null, "User");
        return toUsers(reply.items);
    }

    /**
     * The account's inbox.
     */
    public static Vector getNewItems() throws IOException
    {
        Reply reply = call("messages", account(), null, null, "Message");
        Vector messages = new Vector();
        for (int i = 0; i < reply.items.size(); i++)
        {
            Hashtable a = (Hashtable) reply.items.elementAt(i);
            ListedItem m = new ListedItem();
            m.id = Long.parseLong(attr(a, "Id"));
            m.sender = attr(a, "From");
            m.subject = attr(a, "Subject");
            m.body = attr(a, "Body");
            m.read = "true".equals(attr(a, "Read"));
            messages.addElement(m);
        }
        return messages;
    }

    public static boolean sendMessage(String toUser, String subject, String body) throws IOException
    {
        return call("messages/send", account() + param("to", toUser), param("subject", subject) + param("body", body),
                null, null).root.equals("Ok");
    }

    public static boolean markRead(ListedItem m) throws IOException
    {
        return answer("messages/read", account() + param("id", Long.toString(m.id)));
    }

    public static boolean deleteMessage(ListedItem m) throws IOException
    {
        return answer("messages/delete", account() + param("id", Long.toString(m.id)));
    }

    /**
     * Calls a path whose reply is Ok (true) or Error (false).
     */
    private static boolean answer(String path, String query) throws IOException
    {
        return call(path, query, null, null, null).root.equals("Ok");
    }

    /**
     * Sends query to the path under the service's URL (see send).
     */
    private static Reply call(String path, String query, String body, XmlHandler handler, String item)
            throws IOException
    {
        String url = AppController.midlet == null ? null : AppController.midlet.getAppProperty("Service-URL");
        url = Text.isBlank(url) ? DEFAULT_URL : url.trim();
        if (!url.endsWith("/"))
            url += "/";
        return send(url + path + "?" + query.substring(1), body, handler, item);
    }

    /**
     * Opens url, a POST of the form body when body is not null, and reads the XML reply, feeding
     * it to handler when given; the returned Reply keeps the root element's name and the
     * attributes of the elements named item. Sets the error code: 2 (and throws) on a connection
     * error, 1 when the reply is not 200, not XML or an Error element, else 0.
     */
    private static Reply send(String url, String body, XmlHandler handler, String item) throws IOException
    {
        Reply reply = new Reply(item, handler);
        byte[] data;
        int status;
        errorCode = 2;
        HttpConnection conn = null;
        InputStream in = null;
        try
        {
            conn = (HttpConnection) Connector.open(url);
            if (body != null)
            {
                byte[] form = (body.startsWith("&") ? body.substring(1) : body).getBytes("UTF-8");
                conn.setRequestMethod(HttpConnection.POST);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", Integer.toString(form.length));
                OutputStream out = conn.openOutputStream();
                out.write(form);
                out.close();
            }
            status = conn.getResponseCode();
            in = conn.openInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0)
                bytes.write(buf, 0, n);
            data = bytes.toByteArray();
        }
        catch (RuntimeException e)
        {
            // a refused permission or a malformed URL counts as a connection error
            throw new IOException(e.toString());
        }
        finally
        {
            if (in != null)
                in.close();
            if (conn != null)
                conn.close();
        }
        errorCode = 1;
        if (status != HttpConnection.HTTP_OK)
            return reply;
        try
        {
            KXmlParser parser = new KXmlParser();
            parser.setInput(new ByteArrayInputStream(data), "UTF-8");
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG)
                {
                    Hashtable attributes = new Hashtable();
                    for (int i = 0; i < parser.getAttributeCount(); i++)
                        attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    reply.startElement(parser.getName(), attributes);
                }
                else if (event == XmlPullParser.TEXT && !parser.isWhitespace())
                    reply.characters(parser.getText());
                else if (event == XmlPullParser.END_TAG)
                    reply.endElement(parser.getName());
            }
        }
        catch (Exception e)
        {
            Log.logException("RemoteApi: bad reply from " + url, e);
            reply.items.removeAllElements();
            return reply;
        }
        if (!reply.root.equals("Error"))
            errorCode = 0;
        return reply;
    }

    private static String account()
    {
        return param("email", ApplicationData.emailAddr) + param("password", ApplicationData.password);
    }

    /**
     * "&title=..&artist=..&album=..&genre=..&duration=..&path=.." for each track, in order.
     */
    private static String trackParams(Vector tracks)
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < tracks.size(); i++)
        {
            TrackInfo t = (TrackInfo) tracks.elementAt(i);
            s.append(param("title", t.title)).append(param("artist", t.artist)).append(param("album", t.album))
                    .append(param("genre", t.genre)).append(param("duration", Integer.toString(t.duration)))
                    .append(param("path", t.trackPath));
        }
        return s.toString();
    }

    /**
     * "&name=value", the value URL-encoded as UTF-8.
     */
    private static String param(String name, String value)
    {
        StringBuffer s = new StringBuffer("&").append(name).append('=');
        byte[] bytes;
        try
        {
            bytes = (value == null ? "" : value).getBytes("UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            bytes = value.getBytes();
        }
        for (int i = 0; i < bytes.length; i++)
        {
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '*')
                s.append((char) c);
            else
                s.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
        }
        return s.toString();
    }

    private static String attr(Hashtable a, String name)
    {
        String value = (String) a.get(name);
        return value == null ? "" : value;
    }

    private static Vector toUsers(Vector items)
    {
        Vector users = new Vector();
        for (int i = 0; i < items.size(); i++)
            users.addElement(toUser((Hashtable) items.elementAt(i)));
        return users;
    }

    /**
     * A User element: Id, UserId, Alias, DisplayName, Page (the user's page), Icon, Updated.
     */
    private static UserProfile toUser(Hashtable a)
    {
        UserProfile u = new UserProfile();
        u.id = attr(a, "Id");
        u.userId = Long.parseLong(attr(a, "UserId"));
        u.alias = attr(a, "Alias");
        u.displayName = attr(a, "DisplayName");
        u.userName = attr(a, "Page");
        u.location = attr(a, "Icon");
        u.lastUpdate = Long.parseLong(attr(a, "Updated"));
        u.timestamp = u.lastUpdate;
        return u;
    }

    /**
     * Keeps the root element's name and the attributes of every element named item, and hands
     * every part on to the given handler.
     */
    private static final class Reply implements XmlHandler
    {
        String root = "";
        Vector items = new Vector();
        private String item;
        private XmlHandler handler;

        Reply(String item, XmlHandler handler)
        {
            this.item = item;
            this.handler = handler;
        }

        public void startElement(String tagName, Hashtable attributes)
        {
            if (root.length() == 0)
                root = tagName;
            if (tagName.equals(item))
                items.addElement(attributes);
            if (handler != null)
                handler.startElement(tagName, attributes);
        }

        public void characters(String text)
        {
            if (handler != null)
                handler.characters(text);
        }

        public void endElement(String tagName)
        {
            if (handler != null)
                handler.endElement(tagName);
        }
    }
}
