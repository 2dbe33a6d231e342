/*
 * Holds the program's shared state in static fields: the display, the library vectors, the list
 * views and references to background worker threads, plus one instance whose methods react to song
 * and player events. start shows a EULA form if the agreement is not yet accepted; otherwise it
 * shows the full-screen splash canvas, builds the social views and launches a StartupTask.
 * initialize and createViews build and sort the track, album, artist and genre vectors and the
 * list views over them. changeView switches the Display, calling onHide on the view being left and
 * skipping redundant switches. The song and player callbacks drive PlayerScreen and start
 * per-track threads, some of which read lastFmSession.
 */
package unnamed;

import com.musicstrands.mobile.mystrands.MyStrandsMIDlet;

import java.util.Date;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;

// Central class holding the application's views and shared state; it handles
// startup, view switching and player events.

public final class AppController
{
    
    /**
     * midlet and display are set by start. changeView uses display and openSocialPlayer uses
     * midlet, so neither may run before start.
     */
    public static MyStrandsMIDlet midlet = null;
    public static Display display = null;
    public static AsynchronousAudioPlayer asynchronousAudioPlayer = null;
        
    public static RemoteApi remoteApi = null;
    /**
     * Built lazily by getCanvas and dropped by releaseCanvas, so the next getCanvas after a
     * release builds a new one.
     */
    private static ImageCanvas fullScreenCanvas;
    /**
     * Built lazily by getTicker. MyMusicList attaches this same object, so text set by
     * showNowPlaying shows wherever it is attached.
     */
    private static Ticker ticker;

    public static MyMusicList libraryMenu = null;
    public static TrackListScreen tracksView = null;
    public static AlbumListView albumsView = null;
    public static ArtistListView artistsView = null;
    public static GenreListView genresView = null;
    public static PlaylistListView playlistsView = null;
    public static FriendsScreen friendsScreen = null;
    public static NetworkState networkState = null;
    public static UserHistoryList userHistoryList = null;
    public static ListeningUsersList listeningUsersList = null;
    public static MessageForm messageForm = null;
    public static AudioPlayer audioPlayer = null;
    public static RefreshTask refreshTask = null;
    public static AddContactThread addContactThread = null;
    public static ContactsLoader contactsLoader = null;
    public static DeleteUserThread deleteUserThread = null;
    public static TagEditor tagEditor = null;

    public static LoginValidationThread loginValidationThread = null;
    public static HistoryFetchThread historyFetchThread = null;
    public static ContactsView contactsView = null;
    public static ImageLoaderThread imageLoaderThread = null;
    public static TrackInfoFetchThread trackInfoThread = null;
    public static DelayedActionThread delayedActionThread = null;
    public static Thread timeTickerThread = null;
    public static Thread syncThread = null;
    public static Thread playbackThread = null;
    public static AppSharer appSharer = null;
    public static ArtistInfoFetcher artistInfoFetcher = null;
    public static PlayReporter playReporter = null;
    public static boolean readyFlag = true;
    /**
     * Cached answer for hasQueuedItems, which also sets it.
     */
    public static boolean hasCachedTracks = false;
    /**
     * changeView compares its screen type with the incoming view to decide on onHide and on
     * skipping a switch; hasQueuedItems checks whether it is the player screen.
     */
    public static ViewScreen currentView = null;
    public static NewItemsChecker newItemsChecker = null;
    public static java.util.Timer newItemsTimer = null;
    /** The one timer thread for delayed alerts, retries and refreshes, instead of one per use. */
    public static final java.util.Timer delayTimer = new java.util.Timer();
    
    public static ImageFileCache imageFileCache;
    
    
    /**
     * createViews replaces all four vectors, and ListSorter sorts them together. MyMusicList hands
     * them to the list views and reads tracks.size() to tell whether the library is empty.
     */
    public static Vector tracks = null;
    public static Vector albums = null;
    public static Vector artists = null;
    public static Vector genres = null;

    /**
     * The constructor resets this to null. Each callback reads it only when it is non-null, and
     * then indexes up to 2, so it must hold at least three entries.
     */
    public static String[] lastFmSession = null;
    public static String currentAlbumName;
    public static String currentGenre;
    public static AppController instance = null;

    /**
     * Stores the new object in instance, so a second construction replaces the reference other
     * code reaches through it.
     */
    public AppController()
    {
    	AppController.lastFmSession = null;
        AppController.instance = this;
    }
   
    // Initializes the application's main components and navigation flow.
    
    public final void start(MyStrandsMIDlet midlet)
    {

        // Both are stored before any changeView call, because changeView calls display.setCurrent.
        AppController.display = Display.getDisplay(midlet);
        AppController.midlet = midlet;

        //check if agreement is needed
        if(!ApplicationData.isEulaAccepted())
        {
            EulaForm eulaForm = new EulaForm();
            changeView(eulaForm, false);
            return;
        }
        else
        {
            // The splash canvas is shown and registered with Navigator before the remaining views
            // are constructed.
            changeView(getCanvas(), false);
            Navigator.setCanvas(getCanvas());
            
            friendsScreen = new FriendsScreen();
            networkState = new NetworkState();
            listeningUsersList = new ListeningUsersList();
            userHistoryList = new UserHistoryList();        
            playlistsView = new PlaylistListView();

            // AppBootstrap receives this instance before the audio player and the StartupTask are
            // created.
            AppBootstrap.attach(this);  
        	
            AppController.asynchronousAudioPlayer = new AsynchronousAudioPlayer();
            StartupTask task = new StartupTask();
            task.start();
        }
    }
    
    /**
     * Logging is disabled before the log is opened. The image file cache is created and checked
     * before createViews(true) builds the library and its views.
     */
    public static void initialize()
    {
    	//---open log-----------------------------------
        Log.setEnabled(false);
       
        
    	Log.openLog();
    	
        imageFileCache= new ImageFileCache();
    	imageFileCache.checkAvailable();
        
        createViews(true);
    }
    
    /**
     * When list is true, the four views are built with no-argument constructors, and MyMusicList
     * later passes them the vectors through their setters. When false, the freshly sorted vectors
     * go straight to the constructors. Each call replaces all four vectors and all four views.
     */
    public static void createViews(boolean list)
    {
    	Log.log("start CreateViews");
    	tracks = ListFactory.createTracks();
        albums = ListFactory.createAlbums();
        artists = ListFactory.createArtists();
        genres = ListFactory.createGenres();
        
        Log.log("antes de PopulateAndOrderVectors");
        
        // Sorting happens after all four vectors exist and before any view is built, so every view
        // sees sorted data.
        ListSorter.sort( tracks, albums, artists, genres);
        Log.log("despues de PopulateAndOrderVectors");
        if (list)
        {
        tracksView = new TrackListScreen();
        albumsView = new AlbumListView();
        artistsView = new ArtistListView();
        genresView = new GenreListView();
        }
        else
        {
        tracksView = new TrackListScreen(tracks);
        albumsView = new AlbumListView(albums);
        artistsView = new ArtistListView(artists);
        genresView = new GenreListView(genres);
        }
        Log.log("despues de crear las vistas");
        
    }
    
    /**
     * Picks the landscape image when width exceeds height. For example, 320x240 gives landscape,
     * while 240x320 or a square screen keeps portrait. Orientation is checked only when the canvas
     * is created, not on later calls.
     */
    public static ImageCanvas getCanvas()
    {
        if (fullScreenCanvas == null)
        {
            fullScreenCanvas = new ImageCanvas();
            fullScreenCanvas.setFullScreenMode(true);
            fullScreenCanvas.image = Icons.getPortraitImage();
            
            if (fullScreenCanvas.getWidth() > fullScreenCanvas.getHeight())
            {
                fullScreenCanvas.image = Icons.getLandscapeImage();
            }
        }

        return fullScreenCanvas;
    }
    
    /**
     * Drops the canvas reference held here and requests garbage collection. A later getCanvas
     * rebuilds the canvas and checks orientation again.
     */
    public static void releaseCanvas()
    {
    	fullScreenCanvas = null;
        System.gc();
    }
    
    public static Ticker getTicker()
    {
        if (ticker == null)
        {
            ticker = new Ticker(Localizer.get("Begin_by_playing_a_song"));
        }
        return ticker;
    }
    
    /**
     * Asks the platform to open the given URL with an appId query parameter appended. Under MIDP,
     * platformRequest returning true means the MIDlet must exit before the request is served, and
     * that case shows a confirmation dialog. A false result ends the method with nothing shown.
     */
    public static void openSocialPlayer(final String socialPlayerUrl)
    {
        // ?appId= is appended as is, so the given URL is expected to carry no query string of its
        // own.
        String stringUrl = socialPlayerUrl + "?appId=";
        stringUrl = stringUrl + "YOUR_APP_ID";

        try
        {
            if (midlet.platformRequest(stringUrl))
            {
            	ConfirmDialog confirmDialog = new ConfirmDialog(Localizer.get("Exit_Social_Player_Open_Browser"),2);
        		confirmDialog.show();
        		return;
            }
            return;
        }
        catch (ConnectionNotFoundException ex)
        {    
        	// MIDP checkPermission returns 1, 0 or -1. Any value other than 1, including the
        	// undecided -1, is reported as not allowed; only a granted permission falls through to
        	// the network-unavailable message.
        	int permission = midlet.checkPermission( "javax.microedition.io.Connector.https" );
        	
            // 1 means the permission is allowed
            if ( permission != 1 )
            {
            	showError(Localizer.get("Connection_is_not_allowed"));
            	return;
            }
            
        	showError(Localizer.get("Network_unavailable_Please_retry_later"));
        }
    }
    
    /**
     * Shows a confirmation dialog with the specified message.
     */
    public static void showConfirmation(String message)
    {
        AlertDialog dialog = new AlertDialog(message, javax.microedition.lcdui.AlertType.CONFIRMATION);
        dialog.show();
    }

    /**
     * Shows an error dialog with the specified message.
     */
    public static void showError(String message)
    {
        AlertDialog dialog = new AlertDialog(message, javax.microedition.lcdui.AlertType.ERROR);
        dialog.show();
    }
    
    /**
     * Static and synchronized, so calls from worker threads are serialized on the class. When
     * reset is true, Navigator is cleared before the view is shown.
     */
    public static synchronized void changeView(ViewScreen view, boolean reset)
    {
        int screenType = view.getScreenType();
        Log.log("******ChangeView va a poner una vista de tipo " + screenType);
        Displayable displayable = (Displayable) view;
    
        // onHide is called on the view being left, not on the new one, and only when the screen
        // type differs.
        if (currentView!=null && currentView.getScreenType() != screenType)
        {
            currentView.onHide();
        }
        
        // Skips the switch when the displayed screen, currentView and the new view all share one
        // screen type. For example, asking for a type 12 view while type 12 is shown does nothing.
        // Whatever is on the display must implement ViewScreen, because getCurrent() is cast to it
        // here.
        if (currentView != null && view!=null && ((ViewScreen)display.getCurrent()).getScreenType() == currentView.getScreenType() && currentView.getScreenType() == view.getScreenType())        
        {
            Log.log("ChangeView: Before return");
            return;
        }
        // screen types 27, 28 and 29 do not become the current view
        if ((view.getScreenType() != 29) && 
        (view.getScreenType() != 27) && 
        (view.getScreenType() != 28))
        	currentView =view;
        
        // For types outside 0 to 30, the method ends without touching Navigator or the display,
        // after currentView may already have been replaced.
        switch (screenType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                    if (reset)
                        {
                            Navigator.clear();
                        }
                    display.setCurrent(displayable);
                    break;
            default:
                break;
        }
        
    }

    /**
     * array[0] is the track Vector and array[1] the current TrackInfo. The player screen gets the
     * tracks and stays inactive, the shared ticker reads "Title by Artist" with a localized "by",
     * and the player screen's own ticker is removed.
     */
    public final void showNowPlaying(Object[] array)
    {
        Vector tracks = (Vector) array[0];
        TrackInfo currentTrack = (TrackInfo) array[1];
        PlayerScreen.setTracks(tracks);
        
        PlayerScreen.setActive(false);
        PlayerScreen.refresh();

        String by = Localizer.get("by");
        getTicker().setString(currentTrack.title + " " + by + " " + currentTrack.artist);

        PlayerScreen.getInstance(null).setTicker(null);
    }
    
    /**
     * array holds the TrackInfo and its playlist id as a Long. A TrackInfoFetchThread starts only
     * for a positive duration and is stamped with the time of this call. A PlayReporter starts
     * whenever lastFmSession is set. Each call overwrites the stored thread references; earlier
     * threads are not stopped here.
     */
    public final void onSongChanged(Object[] array)
    {
    	long startTime = new Date().getTime();
    	TrackInfo track = (TrackInfo) array[0];
        Long playlistId = (Long) array[1];
        if(track.duration>0){
    		trackInfoThread = new TrackInfoFetchThread(track,playlistId, startTime);
            trackInfoThread.start();
    	}
        
        // lastFmSession indices 2 and 0 are used here; onPlayerStarted uses indices 1 and 0.
        if(AppController.lastFmSession!=null){
        playReporter =  new PlayReporter(AppController.lastFmSession[2],AppController.lastFmSession[0],AppController.currentAlbumName,AppController.currentGenre, track);
        playReporter.start();
        }
    }
    /**
     * Runs the same steps as onSongChanged.
     */
    public final void onSongStarted(Object[] array)
    {
    	long startTime = new Date().getTime();
    	TrackInfo track = (TrackInfo) array[0];
        Long playlistId = (Long) array[1];
    	if(track.duration>0){
    		trackInfoThread = new TrackInfoFetchThread(track,playlistId, startTime);
            trackInfoThread.start();
    	}
        if(AppController.lastFmSession!=null){
        playReporter =  new PlayReporter(AppController.lastFmSession[2],AppController.lastFmSession[0],AppController.currentAlbumName,AppController.currentGenre, track);
        playReporter.start();
        }
    }
    
             
    public final void onError(String errorMessage)
    {
        AppController.showError(errorMessage);
    }

    /**
     * Stops screen updates and resets the display. Unlike pause and stop, it does not change the
     * active state.
     */
    public final void onPlayerEndOfMedia()
    {
        PlayerScreen.stopUpdates();
        PlayerScreen.resetDisplay();
    }

    public final void onPlayerReady()
    {
        Log.log("PlayerObserver: LocalPlayerReady ");
        PlayerScreen.resetDisplay();
        PlayerScreen.updateControls();
        PlayerScreen.setActive(true);
    }

    /**
     * Screen updates start in every case. Only when playing is false is the current track read
     * from AppBootstrap. A duration of 0 or less starts a SyncThread and a positive one starts a
     * DelayedActionThread; the two tests exclude each other, so exactly one runs. An
     * ArtistInfoFetcher is added when lastFmSession is set.
     */
    public final void onPlayerStarted(boolean playing)
    {
    	
        PlayerScreen.startUpdates();
        PlayerScreen.updateControls();        
        PlayerScreen.setActive(true);
        
        if (!playing)
        {
        	final TrackInfo track = AppBootstrap.getCurrentTrack(); 
        	if (track.duration <= 0)
            {
                AppController.syncThread = new SyncThread(track);
                AppController.syncThread.start();
            }
            if (track.duration > 0)
            {
                AppController.delayedActionThread = new DelayedActionThread(track);
                AppController.delayedActionThread.start();
            }
            
            if(AppController.lastFmSession!=null)
            {
            	AppController.artistInfoFetcher =  new ArtistInfoFetcher(AppController.lastFmSession[1],AppController.lastFmSession[0], track);
            	AppController.artistInfoFetcher.start();
            	
            }
        }
        
    }
    
    /**
     * Stops updates and marks the player screen inactive, without resetting its display.
     */
    public final void onPlayerPaused()
    {
        Log.log("PlayerObserver: LocalPlayerPaused ");
        PlayerScreen.stopUpdates();
        PlayerScreen.setActive(false);
        
    }

    public final void onPlayerStopped()
    {
        Log.log("PlayerObserver: LocalPlayerStopped ");
        PlayerScreen.stopUpdates();
        PlayerScreen.setActive(false);
        
    }

    public static boolean hasQueuedItems()
    {
        // Outside the player screen the flag is set to true. On the player screen, a true flag is
        // returned without asking PlayerScreen again. The flag is set to false only while nothing
        // is queued.
        if (AppController.currentView instanceof PlayerScreen)
        {
            // Example on the player screen: with the flag false and a queued count of 0, the
            // result is false. With a count of 3 the flag becomes true, and later calls return
            // true at this check without reading the count again.
            if (hasCachedTracks)
            {
                return true;
            }
            else if (PlayerScreen.getQueuedCount() <= 0)
            {
                hasCachedTracks = false;
                return hasCachedTracks;
            }

            hasCachedTracks = true;
        }
        else
        {
            hasCachedTracks = true;
        }
        
        return hasCachedTracks;
    }

    /**
     * Synchronized on the same instance as refreshCache, so marking and reloading through these
     * two methods do not interleave.
     */
    public final synchronized void markDirty()
    {
        if (!AppBootstrap.dirty)
        {
            AppBootstrap.dirty = true;
        }
    }
    
    public final synchronized void refreshCache()
    {
        AppBootstrap.reload();
    }
    
}
