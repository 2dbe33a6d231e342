package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The playlists, each an Album with a name ("Playlist 1", "Playlist 2", ...) and its tracks, kept
 * in the record store "playlists": one record per playlist written with ByteUtils: the name, the
 * track count (int), then each track's file URL. Tracks no longer in the library are dropped
 * when the playlists are read.
 */
public final class PlaylistFactory
{
    private static final String STORE = "playlists";

    private static Vector playlists = null;

    private PlaylistFactory()
    {
    }

    /**
     * Reads the playlists from the record store.
     */
    public static synchronized Vector create()
    {
        Vector result = new Vector();
        Vector library = ListFactory.getLibraryTracks();
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(STORE, true);
            int next = rs.getNextRecordID();
            for (int id = 1; id < next; id++)
            {
                byte[] rec;
                try
                {
                    rec = rs.getRecord(id);
                }
                catch (InvalidRecordIDException deleted)
                {
                    continue;
                }
                ByteArrayInputStream in = new ByteArrayInputStream(rec);
                Album playlist = new Album();
                playlist.name = ByteUtils.readString(in);
                int count = ByteUtils.readInt(in);
                for (int i = 0; i < count; i++)
                {
                    String path = ByteUtils.readString(in);
                    for (int t = 0; t < library.size(); t++)
                    {
                        if (((TrackInfo) library.elementAt(t)).trackPath.equals(path))
                        {
                            playlist.tracks.addElement(library.elementAt(t));
                        }
                    }
                }
                result.addElement(playlist);
            }
        }
        catch (Exception e)
        {
            Log.logException("PlaylistFactory.create", e);
        }
        finally
        {
            ListFactory.close(rs);
        }
        playlists = result;
        return result;
    }

    public static synchronized Vector getPlaylists()
    {
        if (playlists == null)
        {
            create();
        }
        return playlists;
    }

    /**
     * A new playlist named after its position, holding the track (when not null), stored.
     */
    static synchronized Album newPlaylist(TrackInfo track)
    {
        Album playlist = new Album();
        playlist.name = Localizer.get("Playlist") + " " + (getPlaylists().size() + 1);
        playlists.addElement(playlist);
        addTrack(playlist, track);
        return playlist;
    }

    /**
     * Adds the track (when not null and its file is not there yet) and stores the playlists.
     */
    static synchronized void addTrack(Album playlist, TrackInfo track)
    {
        boolean add = track != null;
        for (int i = 0; add && i < playlist.tracks.size(); i++)
        {
            add = !((TrackInfo) playlist.tracks.elementAt(i)).trackPath.equals(track.trackPath);
        }
        if (add)
        {
            playlist.tracks.addElement(track);
        }
        RecordStore rs = null;
        try
        {
            try
            {
                RecordStore.deleteRecordStore(STORE);
            }
            catch (RecordStoreNotFoundException none)
            {
            }
            rs = RecordStore.openRecordStore(STORE, true);
            for (int p = 0; p < playlists.size(); p++)
            {
                Album list = (Album) playlists.elementAt(p);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ByteUtils.writeString(out, list.name);
                ByteUtils.writeInt(out, list.tracks.size());
                for (int i = 0; i < list.tracks.size(); i++)
                {
                    ByteUtils.writeString(out, ((TrackInfo) list.tracks.elementAt(i)).trackPath);
                }
                byte[] rec = out.toByteArray();
                rs.addRecord(rec, 0, rec.length);
            }
        }
        catch (Exception e)
        {
            Log.logException("PlaylistFactory.addTrack", e);
        }
        finally
        {
            ListFactory.close(rs);
        }
    }
}
