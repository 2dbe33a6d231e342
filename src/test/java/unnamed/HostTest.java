/*
 * Gives each test class one running MIDlet in this JVM. startApp makes a fresh home folder, starts
 * the stub service, writes a JAD pointing the app at it, copies the console into a buffer and
 * launches MicroEmulator headless on its own thread. The wait helpers then poll every 50 ms, up to
 * 600 times (about 30 seconds), for a screen, alert, row count or printed text, and press and
 * choose call the screen's own CommandListener as the phone would. The static fields hold the one
 * phone a class's tests share; restart starts a second JVM on the same home to see what a later
 * start shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;

/**
 * Starts the real MIDlet inside MicroEmulator (in this JVM, one start a test class: Surefire forks
 * a JVM for each class) against the stub service, and drives its screens through commandAction.
 */
public abstract class HostTest
{
    /**
     * The MIDlet class MicroEmulator loads by name through the system class loader.
     */
    static final String MIDLET = "com.musicstrands.mobile.mystrands.MyStrandsMIDlet";
    static StubServer server;
    static File home;
    /**
     * Everything printed since startApp; writes and reads lock on it because the app's threads and
     * the test thread use it at once.
     */
    static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /** seconds between the app's new-message checks */
    static int checkSeconds = 600;

    /** A new phone, with a few music files or none, record stores in "memory" or "file". */
    static void startApp(String rms, boolean music) throws Exception
    {
        // nanoTime gives each start its own folder under target/phones, so no record stores or
        // files carry over from an earlier start.
        home = new File("target/phones/" + System.nanoTime()).getAbsoluteFile();
        // MicroEmulator's c: drive lives under .microemulator in user.home, which is pointed here
        // below, and this music folder is the one fileconn.dir.music names.
        File folder = new File(home, ".microemulator/filesystem/c/music");
        folder.mkdirs();
        if (music)
            TestMusic.write(folder);
        System.setProperty("user.home", home.getPath());
        System.setProperty("fileconn.dir.music", "file:///c/music/");
        // Port 0 lets the stub server take a free port, read back through getPort for the JAD and
        // the expected URLs.
        server = StubServer.start(0, "stubs/server/seed.txt");
        File jad = new File(home, "app.jad");
        FileWriter w = new FileWriter(jad);
        // StartupTask reads Message-Check-Seconds for its new-message timer, so with 600 the first
        // check runs ten minutes after start; Service-URL aims the app at the stub.
        w.write("MIDlet-Name: player\nMIDlet-Vendor: unnamed\nMIDlet-Version: 3.1\n"
                + "Service-URL: http://127.0.0.1:" + server.getPort() + "/\nMessage-Check-Seconds: " + checkSeconds + "\n");
        w.close();
        final PrintStream console = System.out;
        // Each byte goes to the real console and to output, so waitForOutput can search what the
        // app printed.
        System.setOut(new PrintStream(new java.io.OutputStream()
        {
            public void write(int b)
            {
                console.write(b);
                synchronized (output)
                {
                    output.write(b);
                }
            }
        }, true));
        // --rms selects memory or file record stores, and --propertiesjad supplies the JAD written
        // above.
        final String[] args = {"--rms", rms, "--appclassloader", "system", MIDLET, "--propertiesjad", jad.getPath()};
        // Headless.main runs on its own thread, so startApp can go on and return once a first
        // screen is up.
        new Thread()
        {
            public void run()
            {
                org.microemu.app.Headless.main(args);
            }
        }.start();
        // Any Displayable on screen means the MIDlet has started.
        waitFor(Displayable.class);
    }

    /** Accepts the EULA, then stores the seeded account when the settings prompt comes. */
    static void startSignedIn(boolean music) throws Exception
    {
        startApp("memory", music);
        press(waitFor(EulaForm.class), "Accept");
        SettingsForm settings = waitFor(SettingsForm.class);
        settings.emailField.setString("ann@example.com");
        settings.passwordField.setString("secret");
        press(settings, "Save");
        press(waitFor(ConfirmDialog.class), "Yes");
    }

    static Displayable current()
    {
        // display stays null until AppController sets it, so polling before then sees null.
        return AppController.display == null ? null : AppController.display.getCurrent();
    }

    static <T> T waitFor(Class<T> type) throws InterruptedException
    {
        for (int i = 0; i < 600; i++)
        {
            Displayable d = current();
            if (type.isInstance(d))
                return type.cast(d);
            Thread.sleep(50);
        }
        // fail throws, so the null return is never reached.
        fail("no " + type.getSimpleName() + " on screen, but " + current());
        return null;
    }

    /** Waits for an alert whose text holds the words, and returns it. */
    static Alert waitForAlert(String words) throws InterruptedException
    {
        for (int i = 0; i < 600; i++)
        {
            Displayable d = current();
            // Alerts with no text are skipped.
            if (d instanceof Alert && ((Alert) d).getString() != null && ((Alert) d).getString().indexOf(words) >= 0)
                return (Alert) d;
            Thread.sleep(50);
        }
        fail("no alert saying '" + words + "', but " + describe(current()));
        return null;
    }

    static String describe(Displayable d)
    {
        return d instanceof Alert ? "alert '" + ((Alert) d).getString() + "'" : String.valueOf(d);
    }

    static void waitForRows(List list, int rows) throws InterruptedException
    {
        for (int i = 0; i < 600 && list.size() != rows; i++)
            Thread.sleep(50);
        // A list that never reaches the count fails here with both numbers.
        assertEquals(rows, list.size());
    }

    static void waitForOutput(String words) throws InterruptedException
    {
        for (int i = 0; i < 600 && !outputContains(words); i++)
            Thread.sleep(50);
        assertTrue("output lacks " + words, outputContains(words));
    }

    static boolean outputContains(String words)
    {
        synchronized (output)
        {
            return output.toString().indexOf(words) >= 0;
        }
    }

    static boolean exited()
    {
        // A MIDlet with no context left in MIDletBridge counts as ended.
        return MIDletBridge.getMIDletContext(AppController.midlet) == null;
    }

    /** Runs the command labelled so on the screen, as the phone does when it is chosen. */
    static void press(Displayable screen, String label) throws Exception
    {
        // A label matches as written or through Localizer, keyed with spaces turned to
        // underscores, so "More friends" also tries More_friends.
        String text = Localizer.get(label.replace(' ', '_'));
        // getCommands and getCommandListener are declared non-public on Displayable, so they are
        // reached through reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        Vector all = (Vector) commands.invoke(screen);
        for (int i = 0; i < all.size(); i++)
        {
            Command c = (Command) all.elementAt(i);
            if (c.getLabel().equals(label) || c.getLabel().equals(text))
            {
                ((CommandListener) listener.invoke(screen)).commandAction(c, screen);
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    /** Chooses the row of an implicit list. */
    static void choose(List list, String row) throws Exception
    {
        for (int i = 0; i < list.size(); i++)
            if (list.getString(i).indexOf(row) >= 0)
            {
                // The row is selected first because SELECT_COMMAND carries no index and the
                // listener reads the list's selection.
                list.setSelectedIndex(i, true);
                Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
                listener.setAccessible(true);
                ((CommandListener) listener.invoke(list)).commandAction(List.SELECT_COMMAND, list);
                return;
            }
        fail("no row " + row + " in " + list.getTitle());
    }

    /**
     * Starts the app again on the same phone in another JVM (its record stores kept in files) and
     * returns what it printed: "screen NAME" for each screen it showed in its first seconds.
     */
    static String restart() throws Exception
    {
        // The child gets the same home and music folder as this phone and this JVM's classpath,
        // and runs Again with the JAD path.
        Process child = new ProcessBuilder("java", "-Djava.awt.headless=true", "-Duser.home=" + home.getPath(),
                "-Dfileconn.dir.music=file:///c/music/", "-cp", System.getProperty("java.class.path"),
                "unnamed.HostTest$Again", new File(home, "app.jad").getPath()).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until the child's output ends; stderr arrives in the same stream.
        for (int n; (n = child.getInputStream().read(buffer)) > 0;)
            out.write(buffer, 0, n);
        child.waitFor();
        return out.toString();
    }

    public static final class Again
    {
        public static void main(String[] jad) throws Exception
        {
            // File record stores are used so the child reads what the first start saved.
            org.microemu.app.Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", MIDLET, "--propertiesjad", jad[0]});
            Displayable last = null;
            // About 8 seconds of 50 ms polls, printing a line only when the current screen
            // changes, with the password field's text for SettingsForm.
            for (int i = 0; i < 160; i++, Thread.sleep(50))
                if (current() != last && (last = current()) != null)
                    System.out.println("screen " + last.getClass().getSimpleName()
                            + (last instanceof SettingsForm ? " password '" + ((SettingsForm) last).passwordField.getString() + "'" : ""));
            // Exiting ends the child, so restart's read reaches the end of output and waitFor
            // returns.
            System.exit(0);
        }
    }
}
