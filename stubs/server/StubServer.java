/*
 * Answers each HTTP request through handle, which is synchronized so the shared maps and the
 * nextId counter serve one call at a time. handle gathers the query and form pairs in their order,
 * logs them, then answers image paths with a flat PNG and every other path through answer. answer
 * serves login and the scrobbling calls first, returns null (sent as a 404) for paths outside
 * CALLS, and checks the email and password before any account call. The one nextId counter numbers
 * scrobbling sessions, new libraries and messages alike, and seed lines fill the same public state
 * that tests read.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the music service, for tests and manual runs: a small HTTP server on 127.0.0.1 that
 * answers every call RemoteApi makes (small XML replies) from state seeded from a text file
 * (seed.txt beside it) and changed by the calls. It prints one line per request it handles.
 * Run: java stubs/server/StubServer.java PORT stubs/server/seed.txt  (PORT 0 = any free port);
 * tests call StubServer.start(port, seedFile) and read its public state.
 */
public final class StubServer
{
    public static final class User
    {
        public String alias, email, password, displayName;
        public final List<String> friends = new ArrayList<String>();
        public final List<Message> inbox = new ArrayList<Message>();
        /** newest first: title, artist, album, art image name */
        public final List<String[]> history = new ArrayList<String[]>();
    }

    public static final class Message
    {
        public long id;
        public String from, subject, body;
        public boolean read;
    }

    public static final class Track
    {
        public long id, artistId, albumId;
        public String title, artist, album;
        public final Set<String> listeners = new LinkedHashSet<String>();
    }

    /** users by alias */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<Long, Track> tracks = new LinkedHashMap<Long, Track>();
    /** scrobbling accounts: user -> password; sessions: key -> user */
    public final Map<String, String> scrobblers = new HashMap<String, String>();
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** uploaded libraries: id -> tracks (title, artist, album, genre, duration, path), and owners */
    public final Map<Long, List<Map<String, String>>> libraries = new LinkedHashMap<Long, List<Map<String, String>>>();
    public final Map<Long, String> libraryOwners = new HashMap<Long, String>();
    /** "KIND alias: title | artist | album" for play/add, play/submit and play/event */
    public final List<String> plays = new CopyOnWriteArrayList<String>();
    /** "user: title | artist | album" for the scrobbling notices */
    public final List<String> nowPlaying = new CopyOnWriteArrayList<String>();
    public final List<String> submissions = new CopyOnWriteArrayList<String>();
    /** one line per handled request, as printed */
    public final List<String> log = new CopyOnWriteArrayList<String>();

    /** the calls that need the account */
    private static final List<String> CALLS = java.util.Arrays.asList("library/upload", "library/clear", "play/add",
            "play/submit", "play/event", "friends", "user", "friends/check", "friends/add", "friends/delete", "history",
            "listeners", "messages", "messages/send", "messages/read", "messages/delete");

    private HttpServer server;
    public long nextId = 1;
    private final long started = System.currentTimeMillis();

    public static void main(String[] args) throws IOException
    {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "stubs/server/seed.txt");
        System.out.println("Stand-in service listening on " + stub.base());
    }

    public static StubServer start(int port, String seedFile) throws IOException
    {
        StubServer stub = new StubServer();
        stub.seed(seedFile);
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", x -> stub.handle(x));
        stub.server.start();
        return stub;
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    private String base()
    {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void seed(String file) throws IOException
    {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
        {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("user"))
            {
                User u = new User();
                u.alias = f[1];
                u.email = f[2];
                u.password = f[3];
                u.displayName = f[4];
                users.put(u.alias, u);
            }
            else if (f[0].equals("friend"))
                users.get(f[1]).friends.add(f[2]);
            else if (f[0].equals("message"))
                users.get(f[1]).inbox.add(message(users.get(f[2]).displayName, f[4], f[5], f[3].equals("read")));
            else if (f[0].equals("history"))
                users.get(f[1]).history.add(new String[] {f[2], f[3], f[4], f[5]});
            else if (f[0].equals("track"))
            {
                Track t = new Track();
                t.id = Long.parseLong(f[1]);
                t.artistId = Long.parseLong(f[2]);
                t.albumId = Long.parseLong(f[3]);
                t.title = f[4];
                t.artist = f[5];
                t.album = f[6];
                tracks.put(t.id, t);
            }
            else if (f[0].equals("listener"))
                tracks.get(Long.parseLong(f[1])).listeners.add(f[2]);
            else if (f[0].equals("scrobbler"))
                scrobblers.put(f[1], f[2]);
        }
    }

    private synchronized void handle(HttpExchange x) throws IOException
    {
        List<String[]> all = new ArrayList<String[]>();
        parse(x.getRequestURI().getRawQuery(), all);
        if (x.getRequestMethod().equals("POST"))
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = x.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;)
                body.write(buf, 0, n);
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8), all);
        }
        Map<String, String> p = new LinkedHashMap<String, String>();
        StringBuilder line = new StringBuilder(x.getRequestMethod() + " " + x.getRequestURI().getPath());
        int titles = 0;
        for (String[] kv : all)
        {
            if (kv[0].equals("title"))
                titles++;
            if (!p.containsKey(kv[0]))
                p.put(kv[0], kv[1]);
        }
        for (Map.Entry<String, String> e : p.entrySet())
            if (!e.getKey().equals("password") && (titles == 0 || !isTrackField(e.getKey())))
                line.append(' ').append(e.getKey()).append('=').append(e.getValue().replace("\n", "\\n"));
        if (titles > 0)
            line.append(titles == 1 ? " track=" + p.get("title") + " | " + p.get("artist") + " | " + p.get("album")
                    : " tracks=" + titles);
        log.add(line.toString());
        System.out.println("stub: " + line);

        String path = x.getRequestURI().getPath().substring(1);
        byte[] reply;
        String type = "text/xml; charset=utf-8";
        if (path.startsWith("image/"))
        {
            reply = image(path);
            type = "image/png";
        }
        else
        {
            String xml = answer(path, p, all);
            reply = xml == null ? null : xml.getBytes(StandardCharsets.UTF_8);
        }
        int status = 200;
        if (reply == null)
        {
            status = 404;
            reply = error("Unknown call").getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, reply.length);
        OutputStream out = x.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static boolean isTrackField(String key)
    {
        return key.equals("title") || key.equals("artist") || key.equals("album") || key.equals("genre")
                || key.equals("duration") || key.equals("path");
    }

    /** The reply to a call, or null for a path this service does not have. */
    private String answer(String path, Map<String, String> p, List<String[]> all)
    {
        if (path.equals("login"))
        {
            User u = byEmail(p.get("email"));
            return u != null && u.password.equals(p.get("password")) ? user(u) : error("Invalid user information");
        }
        if (path.equals("scrobble/login"))
        {
            String user = p.get("user");
            if (user == null || !String.valueOf(p.get("password")).equals(scrobblers.get(user)))
                return error("BADAUTH");
            String key = "session" + nextId++;
            sessions.put(key, user);
            return "<Session Key=\"" + key + "\" NowPlayingUrl=\"" + base() + "scrobble/nowplaying\" SubmissionUrl=\""
                    + base() + "scrobble/submit\"/>";
        }
        if (path.equals("scrobble/nowplaying") || path.equals("scrobble/submit"))
        {
            String user = sessions.get(p.get("s"));
            if (user == null)
                return error("BADSESSION");
            String notice = user + ": " + p.get("t") + " | " + p.get("a") + " | " + p.get("b");
            (path.endsWith("submit") ? submissions : nowPlaying).add(notice);
            return "<Ok/>";
        }
        if (!CALLS.contains(path))
            return null;
        User me = byEmail(p.get("email"));
        if (me == null || !me.password.equals(p.get("password")))
            return error("Invalid account");
        if (path.equals("library/upload"))
        {
            Long id = p.containsKey("libraryId") ? Long.valueOf(p.get("libraryId")) : null;
            if (id == null || !me.alias.equals(libraryOwners.get(id)))
            {
                id = nextId++;
                libraries.put(id, new ArrayList<Map<String, String>>());
                libraryOwners.put(id, me.alias);
            }
            libraries.get(id).addAll(tracks(all));
            return "<UserLibrary LibraryId=\"" + id + "\"/>";
        }
        if (path.equals("library/clear"))
        {
            Long id = Long.valueOf(String.valueOf(p.get("libraryId")).replaceAll("[^0-9-]", "0"));
            if (!me.alias.equals(libraryOwners.get(id)))
                return error("No such library");
            libraries.get(id).clear();
            return "<Ok/>";
        }
        if (path.equals("play/add") || path.equals("play/submit"))
        {
            for (Map<String, String> t : tracks(all))
            {
                plays.add(path.substring(5) + " " + me.alias + ": " + t.get("title") + " | " + t.get("artist") + " | " + t.get("album"));
                me.history.add(0, new String[] {t.get("title"), t.get("artist"), t.get("album"), ""});
            }
            return "<Ok/>";
        }
        if (path.equals("play/event"))
        {
            plays.add("event " + me.alias + ": " + p.get("title") + " | " + p.get("artist") + " | " + p.get("album"));
            long start = Long.parseLong(p.get("start"));
            int duration = Integer.parseInt(p.get("duration"));
            StringBuilder s = new StringBuilder("<PlayEvent>");
            for (Track t : tracks.values())
                if (t.title.equalsIgnoreCase(p.get("title").trim()) && t.artist.equalsIgnoreCase(p.get("artist").trim()))
                {
                    t.listeners.add(me.alias);
                    s.append("<SimpleTrack ArtistId=\"" + t.artistId + "\" AlbumId=\"" + t.albumId + "\" TrackId=\"" + t.id + "\"/>");
                }
            return s + "<CurrentServerTime>" + System.currentTimeMillis() + "</CurrentServerTime><EndTime>"
                    + (start + 1000L * duration) + "</EndTime></PlayEvent>";
        }
        if (path.equals("friends"))
        {
            int offset = Integer.parseInt(p.get("offset"));
            int limit = Integer.parseInt(p.get("limit"));
            List<User> page = new ArrayList<User>();
            for (int i = offset; i < me.friends.size() && i < offset + limit; i++)
                page.add(users.get(me.friends.get(i)));
            return users(page);
        }
        if (path.equals("user"))
        {
            User u = find(p.get("find"));
            return u == null ? error("Unknown user") : user(u);
        }
        if (path.startsWith("friends/"))
        {
            User u = find(p.get("alias"));
            boolean friend = u != null && me.friends.contains(u.alias);
            if (path.equals("friends/check"))
                return friend ? "<Ok/>" : error("Not a friend");
            if (path.equals("friends/add") && u != null && !friend && u != me)
                me.friends.add(u.alias);
            else if (path.equals("friends/delete") && friend)
                me.friends.remove(u.alias);
            else
                return error("Not changed");
            return "<Ok/>";
        }
        if (path.equals("history"))
        {
            User u = find(p.get("alias"));
            if (u == null)
                return error("Unknown user");
            StringBuilder s = new StringBuilder("<Tracks>");
            for (String[] t : u.history)
                s.append("<Track Title=\"" + esc(t[0]) + "\" Artist=\"" + esc(t[1]) + "\" Album=\"" + esc(t[2])
                        + "\" Art=\"" + (t[3].isEmpty() ? "" : base() + "image/" + esc(t[3]) + ".png") + "\"/>");
            return s + "</Tracks>";
        }
        if (path.equals("listeners"))
        {
            Track t = tracks.get(Long.valueOf(p.get("trackId")));
            List<User> listening = new ArrayList<User>();
            if (t != null)
                for (String alias : t.listeners)
                    if (!alias.equals(me.alias))
                        listening.add(users.get(alias));
            return users(listening);
        }
        if (path.equals("messages"))
        {
            StringBuilder s = new StringBuilder("<Messages>");
            for (Message m : me.inbox)
                s.append("<Message Id=\"" + m.id + "\" From=\"" + esc(m.from) + "\" Subject=\"" + esc(m.subject)
                        + "\" Body=\"" + esc(m.body) + "\" Read=\"" + m.read + "\"/>");
            return s + "</Messages>";
        }
        if (path.equals("messages/send"))
        {
            User to = find(p.get("to"));
            for (User u : users.values())
                if (u.displayName.equals(p.get("to")))
                    to = u;
            if (to == null)
                return error("Unknown user");
            to.inbox.add(message(me.displayName, p.get("subject"), p.get("body"), false));
            return "<Ok/>";
        }
        if (path.equals("messages/read") || path.equals("messages/delete"))
        {
            for (Iterator<Message> i = me.inbox.iterator(); i.hasNext();)
            {
                Message m = i.next();
                if (String.valueOf(m.id).equals(p.get("id")))
                {
                    if (path.endsWith("read"))
                        m.read = true;
                    else
                        i.remove();
                    return "<Ok/>";
                }
            }
            return error("No such message");
        }
        return null;
    }

    private Message message(String from, String subject, String body, boolean read)
    {
        Message m = new Message();
        m.id = nextId++;
        m.from = from;
        m.subject = subject;
        m.body = body;
        m.read = read;
        return m;
    }

    private User byEmail(String email)
    {
        for (User u : users.values())
            if (u.email.equalsIgnoreCase(String.valueOf(email).trim()))
                return u;
        return null;
    }

    /** The user with this alias or email. */
    private User find(String aliasOrEmail)
    {
        User u = users.get(String.valueOf(aliasOrEmail).trim());
        return u != null ? u : byEmail(aliasOrEmail);
    }

    /** The tracks of a library or play call: each starts at a title parameter. */
    private static List<Map<String, String>> tracks(List<String[]> all)
    {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (String[] kv : all)
        {
            if (kv[0].equals("title"))
                list.add(new LinkedHashMap<String, String>());
            if (isTrackField(kv[0]) && !list.isEmpty())
                list.get(list.size() - 1).put(kv[0], kv[1]);
        }
        return list;
    }

    private String user(User u)
    {
        return "<User Id=\"" + esc(u.alias) + "\" UserId=\"" + (new ArrayList<String>(users.keySet()).indexOf(u.alias) + 1)
                + "\" Alias=\"" + esc(u.alias) + "\" DisplayName=\"" + esc(u.displayName) + "\" Page=\"" + base()
                + "people/" + esc(u.alias) + "\" Icon=\"" + base() + "image/user-" + esc(u.alias) + ".png\" Updated=\""
                + started + "\"/>";
    }

    private String users(List<User> list)
    {
        StringBuilder s = new StringBuilder("<Users>");
        for (User u : list)
            s.append(user(u));
        return s + "</Users>";
    }

    private static String error(String message)
    {
        return "<Error Message=\"" + esc(message) + "\"/>";
    }

    private static String esc(String s)
    {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;").replace("\r", "&#13;");
    }

    private static void parse(String form, List<String[]> into) throws IOException
    {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&"))
        {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.add(new String[] {URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8")});
        }
    }

    /** A small square PNG coloured after its name (user icons, album art). */
    private static byte[] image(String path) throws IOException
    {
        BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < 24; y++)
            for (int x = 0; x < 24; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
