/*
 * Draws the now-playing screen on one lazily built GameCanvas that the static methods reach
 * through getInstance. The constructor splits the height into an art box, text rows and a time
 * strip. NowPlayingUpdater and TimeTicker create the rows and time fields drawn on it, and paint
 * draws every widget over a black background. refresh reloads the album art only when the current
 * track's art URL changes. setActive swaps Play and Pause in the command menu, and commandAction
 * sends player requests to the asynchronous player or opens the other screens.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The home screen: what is playing now (album art, title, artist, album, elapsed and total time,
 * progress), the player's commands and the menu that opens the rest of the app. One instance.
 */
public final class PlayerScreen extends GameCanvas implements ViewScreen, CommandListener
{
    /** A region of the screen; columnWidth is its width. */
    static final class Area
    {
        public int left;
        public int top;
        public int right;
        public int columnWidth;

        Area(int left, int top, int right)
        {
            this.left = left;
            this.top = top;
            this.right = right;
            // columnWidth is computed once here, so later changes to left or right do not update
            // it.
            this.columnWidth = right - left;
        }
    }

    /** The fonts and colours of the song row and of the artist and album rows. */
    static final class Fonts
    {
        public Font songFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        public Font albumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        public RgbColor songColor = new RgbColor(255, 255, 255);
        public RgbColor albumColor = new RgbColor(190, 190, 190);
    }

    /** The font and colour of the time fields. */
    static final class Style
    {
        public Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        public RgbColor color = new RgbColor(160, 200, 255);
    }

    /** An image drawn centred in its box. */
    static final class ImageWidget extends CanvasWidget
    {
        private Image image;

        ImageWidget(GameCanvas p, int x, int y, int width, int height, Image image)
        {
            super(p, x, y, width, height);
            this.image = image;
        }

        public void setImage(Image image)
        {
            this.image = image;
            canvas.repaint();
        }

        public void paint(Graphics g)
        {
            // Clipping to the box crops art larger than the box instead of letting it spill over
            // the text rows.
            g.setClip(x, y, width, height);
            if (image != null)
                g.drawImage(image, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /** A bar filled to a percentage. */
    static final class ProgressBar extends CanvasWidget
    {
        private int percent;

        ProgressBar(GameCanvas p, int x, int y, int width, int height)
        {
            super(p, x, y, width, height);
        }

        public void setProgress(int percent)
        {
            // Clamps to 0..100; for example, 130 becomes 100 and -5 becomes 0.
            this.percent = Math.max(0, Math.min(100, percent));
        }

        public void paint(Graphics g)
        {
            // drawRect covers width+1 by height+1 pixels, so the clip is one pixel wider and
            // taller than the box.
            g.setClip(x, y, width + 1, height + 1);
            g.setColor(90, 90, 90);
            g.drawRect(x, y, width, height);
            g.setColor(160, 200, 255);
            // The fill sits inside the one-pixel border; for example, width 101 at 50 percent
            // fills 50 pixels.
            g.fillRect(x + 1, y + 1, (width - 1) * percent / 100, height - 1);
        }
    }

    /** True while the screen is on the display. */
    public static boolean visible = false;
    /**
     * Created on the first getInstance call; every static method below goes through getInstance,
     * so any of them can build the screen.
     */
    private static PlayerScreen instance = null;

    private static final Command playCommand = new Command(Localizer.get("Play"), Command.SCREEN, 1);
    private static final Command pauseCommand = new Command(Localizer.get("Pause"), Command.SCREEN, 1);
    private static final Command stopCommand = new Command(Localizer.get("Stop"), Command.SCREEN, 2);
    private static final Command rewindCommand = new Command(Localizer.get("Rewind"), Command.SCREEN, 3);
    private static final Command musicCommand = new Command(Localizer.get("My_Music"), Command.SCREEN, 4);
    private static final Command listeningCommand = new Command(Localizer.get("Who's_Listening"), Command.SCREEN, 5);
    private static final Command friendsCommand = new Command(Localizer.get("Friends"), Command.SCREEN, 6);
    private static final Command messagesCommand = new Command(Localizer.get("Messages"), Command.SCREEN, 7);
    private static final Command tellCommand = new Command(Localizer.get("Tell_a_friend"), Command.SCREEN, 8);
    private static final Command settingsCommand = new Command(Localizer.get("Settings"), Command.SCREEN, 9);
    private static final Command aboutCommand = new Command(Localizer.get("About"), Command.SCREEN, 10);
    private static final Command exitCommand = new Command(Localizer.get("Exit"), Command.EXIT, 11);

    /** The tracks queued for playing. */
    public Vector tracks = null;
    /** Title, artist and album rows. */
    public MarqueeText[] labels = new MarqueeText[3];
    /** The text rows' region: below the art, above the time area. */
    public Area layout;
    public Area timeArea;
    /** Height of the text rows' region. */
    public int rowSpan;
    public Fonts fonts = new Fonts();
    public Style style = new Style();
    public int width;
    public int screenWidth;
    /** The canvas the rows and the time fields are drawn on: this screen. */
    public GameCanvas canvas;
    public GameCanvas container;
    public ImageWidget albumImage;
    public ProgressBar progressBar;
    public MarqueeText elapsedField;
    public MarqueeText totalField;

    private NowPlayingUpdater updater;
    private TimeTicker timeTicker;
    /**
     * True while playing; updateCommands offers Pause then, and Play otherwise.
     */
    private boolean active = false;
    /** The art URL last asked for, so a track of the same album does not load it again. */
    private String artUrl = "";

    private PlayerScreen()
    {
        super(false);
        canvas = this;
        container = this;
        width = getWidth();
        screenWidth = width;
        int height = getHeight();
        // For example, height 320 with a 16-pixel time font gives timeHeight 20 and artHeight 150:
        // the art box spans y 2 to 150, the text rows start at 150, the time strip starts at 300,
        // and rowSpan is 150.
        int timeHeight = style.font.getHeight() + 4;
        int artHeight = (height - timeHeight) / 2;
        albumImage = new ImageWidget(this, 0, 2, width, artHeight - 2, Icons.defaultAlbumArt());
        layout = new Area(4, artHeight, width - 4);
        timeArea = new Area(4, height - timeHeight, width - 4);
        rowSpan = timeArea.top - layout.top;

        updater = new NowPlayingUpdater(this);
        labels[0] = updater.createSongRow();
        labels[1] = updater.createRow(TrackInfo.NOT_AVAILABLE);
        labels[2] = updater.createAlbumRow();
        timeTicker = new TimeTicker(this);
        elapsedField = timeTicker.createTimeField();
        totalField = timeTicker.createLabel("0:00");
        int barLeft = elapsedField.x + elapsedField.width + 2;
        // The bar sits between the elapsed and total fields and is centred in the time strip; in
        // the example above its top is 300+10-4 = 306.
        progressBar = new ProgressBar(this, barLeft, timeArea.top + timeHeight / 2 - 4, totalField.x - barLeft - 6, 6);

        setTicker(AppController.getTicker());
        setCommandListener(this);
        updateCommands();
        updater.startUpdates();
    }

    /** The screen; the argument is not used. */
    public static synchronized PlayerScreen getInstance(Object unused)
    {
        if (instance == null)
            instance = new PlayerScreen();
        return instance;
    }

    public final void show()
    {
        AppController.changeView(this, true);
    }

    public static void setTracks(Vector tracks)
    {
        getInstance(null).tracks = tracks;
    }

    /** The tracks chosen to play, shown until the player reports the one it plays. */
    public static void setQueue(Vector queue)
    {
        setTracks(queue);
        // Refreshes right away so the rows show the new queue.
        refresh();
    }

    public static int getQueuedCount()
    {
        Vector queued = getInstance(null).tracks;
        return queued == null ? 0 : queued.size();
    }

    /** Playing (Pause offered) or not (Play offered). */
    public static void setActive(boolean active)
    {
        getInstance(null).active = active;
        getInstance(null).updateCommands();
    }

    /** Shows the current track's rows and art. */
    public static synchronized void refresh()
    {
        PlayerScreen screen = getInstance(null);
        screen.updater.refresh();
        TrackInfo track = AppBootstrap.getCurrentTrack();
        String url = track == null || track.artUrl == null ? "" : track.artUrl;
        // Art is reset and reloaded only when the URL differs from the last one asked for; until
        // the loader delivers, the default art is shown.
        if (!url.equals(screen.artUrl))
        {
            screen.artUrl = url;
            screen.setArtLoaded(false);
            screen.albumImage.setImage(Icons.defaultAlbumArt());
            if (url.length() > 0)
                AppController.imageLoaderThread = new ImageLoaderThread(screen, url, true);
        }
        screen.repaint();
    }

    public static void startUpdates()
    {
        getInstance(null).timeTicker.resumeTimer();
    }

    public static void stopUpdates()
    {
        TimeTicker.pauseTimer();
    }

    /** Elapsed time and progress back to the start. */
    public static void resetDisplay()
    {
        PlayerScreen screen = getInstance(null);
        screen.progressBar.setProgress(0);
        screen.timeTicker.resetTimer();
    }

    /** Shows the current track's length. */
    public static void updateControls()
    {
        getInstance(null).timeTicker.updateTotal();
    }

    /**
     * Only true triggers a repaint; false has no visible effect.
     */
    public final void setArtLoaded(boolean loaded)
    {
        if (loaded)
            repaint();
    }

    public final void redraw(boolean all)
    {
        repaint();
    }

    public final void paint(Graphics g)
    {
        // The whole screen is cleared to black first, then the art, text rows, time fields and bar
        // are drawn over it in that order.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        albumImage.paint(g);
        for (int i = 0; i < labels.length; i++)
        {
            labels[i].paint(g);
        }
        elapsedField.paint(g);
        totalField.paint(g);
        progressBar.paint(g);
    }

    protected final void showNotify()
    {
        visible = true;
        // Coming back to this screen redraws it with whatever track is current now.
        refresh();
    }

    protected final void hideNotify()
    {
        visible = false;
    }

    private void updateCommands()
    {
        // Both play and pause are removed before one of them is added back, so exactly one is
        // shown. Re-adding the other commands, which are already present, has no effect in LCDUI.
        removeCommand(playCommand);
        removeCommand(pauseCommand);
        addCommand(active ? pauseCommand : playCommand);
        addCommand(stopCommand);
        addCommand(rewindCommand);
        addCommand(musicCommand);
        addCommand(listeningCommand);
        addCommand(friendsCommand);
        addCommand(messagesCommand);
        addCommand(tellCommand);
        addCommand(settingsCommand);
        addCommand(aboutCommand);
        addCommand(exitCommand);
    }

    public final void commandAction(Command c, Displayable d)
    {
        if (c == playCommand)
        {
            AppController.asynchronousAudioPlayer.requestPlay();
        }
        else if (c == pauseCommand)
        {
            AppController.asynchronousAudioPlayer.requestPause();
        }
        else if (c == stopCommand)
        {
            AppController.asynchronousAudioPlayer.requestStop();
            // After Stop the bar and elapsed time return to zero at once, without waiting for the
            // player.
            resetDisplay();
        }
        else if (c == rewindCommand)
        {
            AppController.asynchronousAudioPlayer.requestRewind();
        }
        else if (c == musicCommand)
        {
            AppController.changeView(AppController.libraryMenu, true);
        }
        else if (c == listeningCommand)
        {
            AppController.listeningUsersList.showTrack(AppBootstrap.getCurrentTrack(), false);
        }
        else if (c == friendsCommand)
        {
            AppController.friendsScreen.refreshIfNeeded(false, false);
        }
        else if (c == messagesCommand)
        {
            AppController.changeView(AppController.networkState, true);
        }
        else if (c == tellCommand)
        {
            AppController.changeView(new TellFriendForm(), true);
        }
        else if (c == settingsCommand)
        {
            AppController.changeView(new SettingsForm(), true);
        }
        else if (c == aboutCommand)
        {
            AppController.changeView(new AboutForm(), true);
        }
        else if (c == exitCommand)
        {
            // Exit only asks for confirmation; the dialog with code 2 handles the answer.
            new ConfirmDialog(Localizer.get("Exit_Social_Player?"), 2).show();
        }
    }

    public final int getScreenType()
    {
        return 1;
    }

    public final void onHide()
    {
    }
}
