/*
 * Keeps the music library as one in-memory Vector of TrackInfo that mirrors the record store.
 * loadLibrary refills the Vector from the stored records. buildLibrary walks the music folder,
 * reads each file's tags and MP3 length, and replaces both copies. markInLibrary and removeTrack
 * add or drop single tracks in both places. writeTrack writes the record bytes and readTrack reads
 * them back in the same field order. The track, album, artist and genre lists are built from the
 * Vector on demand, and each load, build, reset, add or remove sets ApplicationData.hasLibrary to
 * whether any track remains.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The music library: the tracks found in the phone's music folder, kept in the record store
 * "library", one record per track written with ByteUtils: title, artist, album, genre and file
 * URL (strings), then the duration in seconds (int). The lists the views show are built from it.
 */
public final class ListFactory
{
    /**
     * Record store name shared by loading, building, adding, removing and deleting; changing it
     * orphans the records already saved on the phone.
     */
    private static final String STORE = "library";

    /** the library's tracks, in the order they were found */
    private static Vector library = new Vector();

    private ListFactory()
    {
    }

    /**
     * Returns the live Vector itself, so callers see later adds and removes; after loadLibrary or
     * buildLibrary assigns a new Vector, a reference taken earlier no longer follows the library.
     */
    public static Vector getLibraryTracks()
    {
        return library;
    }

    /**
     * A new Vector holding the same TrackInfo objects, so sorting or trimming it leaves the
     * library's own order untouched.
     */
    public static Vector createTracks()
    {
        Vector tracks = new Vector(library.size());
        for (int i = 0; i < library.size(); i++)
        {
            tracks.addElement(library.elementAt(i));
        }
        return tracks;
    }

    public static Vector createAlbums()
    {
        return group(0);
    }

    public static Vector createArtists()
    {
        return group(1);
    }

    public static Vector createGenres()
    {
        return group(2);
    }

    /**
     * The library's tracks grouped by album (0), artist (1) or genre (2), each group an Album
     * holding the group's name and its tracks.
     */
    private static Vector group(int field)
    {
        Vector groups = new Vector();
        for (int i = 0; i < library.size(); i++)
        {
            TrackInfo track = (TrackInfo) library.elementAt(i);
            // Any field value other than 0 or 1 selects the genre.
            String name = field == 0 ? track.album : field == 1 ? track.artist : track.genre;
            Album group = null;
            // Linear search by exact, case-sensitive name, so groups come out in the order their
            // first track appears; for example, albums "B", "A", "B" give groups B (two tracks)
            // and A.
            for (int g = 0; g < groups.size() && group == null; g++)
            {
                if (((Album) groups.elementAt(g)).name.equals(name))
                {
                    group = (Album) groups.elementAt(g);
                }
            }
            if (group == null)
            {
                group = new Album();
                group.name = name;
                groups.addElement(group);
            }
            group.tracks.addElement(track);
        }
        return groups;
    }

    /**
     * Reads the stored library; hasLibrary tells whether it holds any track.
     */
    public static synchronized void loadLibrary()
    {
        Vector tracks = new Vector();
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(STORE, true);
            int next = rs.getNextRecordID();
            // Record ids in a store start at 1 and are never reused, so walking 1 to
            // getNextRecordID-1 in ascending order visits every record in the order it was added,
            // including the ids of deleted records.
            for (int id = 1; id < next; id++)
            {
                try
                {
                    // A deleted id throws InvalidRecordIDException, which the empty catch skips so
                    // one gap does not end the load.
                    tracks.addElement(readTrack(rs.getRecord(id)));
                }
                catch (InvalidRecordIDException deleted)
                {
                }
            }
        }
        catch (Exception e)
        {
            Log.logException("ListFactory.loadLibrary", e);
        }
        finally
        {
            close(rs);
        }
        // Assigned even after a failure, so the library becomes the tracks read before the error,
        // or empty.
        library = tracks;
        ApplicationData.hasLibrary = tracks.size() > 0;
    }

    /**
     * Scans the music folder (fileconn.dir.music) and its subfolders for .mp3 and .wav files and
     * stores what it finds as the new library; false when it found none.
     */
    public static synchronized boolean buildLibrary() throws IOException, RecordStoreException
    {
        String root = System.getProperty("fileconn.dir.music");
        if (root == null)
        {
            return false;
        }
        Vector found = new Vector();
        // Scanning happens before the store is deleted, so a folder with no .mp3 or .wav files
        // returns false and keeps the old library.
        scan(root, found);
        if (found.size() == 0)
        {
            return false;
        }
        deleteStore();
        RecordStore rs = RecordStore.openRecordStore(STORE, true);
        try
        {
            // Records are added in scan order, so a later loadLibrary reads them back in that same
            // order.
            for (int i = 0; i < found.size(); i++)
            {
                byte[] rec = writeTrack((TrackInfo) found.elementAt(i));
                rs.addRecord(rec, 0, rec.length);
            }
        }
        finally
        {
            close(rs);
        }
        // Reached only when every record was written; if addRecord throws, the exception
        // propagates and the in-memory library keeps its previous tracks.
        library = found;
        ApplicationData.hasLibrary = true;
        return true;
    }

    public static synchronized void resetLibrary()
    {
        deleteStore();
        library = new Vector();
        ApplicationData.hasLibrary = false;
    }

    /**
     * Adds a played track to the library when its file is not in it yet.
     */
    public static synchronized void markInLibrary(TrackInfo track)
    {
        // Duplicates are detected by trackPath, so a file already in the library is not stored a
        // second time.
        if (track == null || find(track.trackPath) != null)
        {
            return;
        }
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(STORE, true);
            byte[] rec = writeTrack(track);
            rs.addRecord(rec, 0, rec.length);
            // The track is added to the Vector only after addRecord succeeds, keeping memory and
            // store in step.
            library.addElement(track);
            ApplicationData.hasLibrary = true;
        }
        catch (Exception e)
        {
            Log.logException("ListFactory.markInLibrary", e);
        }
        finally
        {
            close(rs);
        }
    }

    /**
     * Removes the track from the stored library and from the lists the views show, then shows
     * the track list again without it, the row at index selected.
     */
    public static synchronized void removeTrack(TrackInfo track, int index)
    {
        RecordStore rs = null;
        try
        {
            rs = RecordStore.openRecordStore(STORE, true);
            int next = rs.getNextRecordID();
            for (int id = 1; id < next; id++)
            {
                try
                {
                    // Deletes every stored record whose path matches, not just the first one.
                    if (readTrack(rs.getRecord(id)).trackPath.equals(track.trackPath))
                    {
                        rs.deleteRecord(id);
                    }
                }
                catch (InvalidRecordIDException deleted)
                {
                }
            }
        }
        catch (Exception e)
        {
            Log.logException("ListFactory.removeTrack", e);
        }
        finally
        {
            close(rs);
        }
        // Vector.removeElement drops only the first element equal to the track, then hasLibrary is
        // recomputed from what remains.
        library.removeElement(track);
        ApplicationData.hasLibrary = library.size() > 0;

        AppController.tracks.removeElement(track);
        // Each group list loses the track, and any album, artist or genre left with no tracks is
        // dropped.
        removeFromGroups(AppController.albums, track);
        removeFromGroups(AppController.artists, track);
        removeFromGroups(AppController.genres, track);

        TrackListScreen view = AppController.tracksView;
        if (view.tracks != null)
        {
            view.tracks.removeElement(track);
            view.setTracks(view.tracks, view.title, false);
            if (view.size() > 0)
            {
                // Clamps the old row index into range; for example, index 7 with 3 rows left
                // selects row 2, and -1 selects row 0.
                view.setSelectedIndex(Math.min(Math.max(index, 0), view.size() - 1), true);
            }
        }
        AppController.changeView(view, false);
    }

    private static void removeFromGroups(Vector groups, TrackInfo track)
    {
        // Walks backwards so that removeElementAt only shifts groups that have already been
        // visited.
        for (int g = groups.size() - 1; g >= 0; g--)
        {
            Album group = (Album) groups.elementAt(g);
            group.tracks.removeElement(track);
            if (group.tracks.size() == 0)
            {
                groups.removeElementAt(g);
            }
        }
    }

    private static TrackInfo find(String path)
    {
        for (int i = 0; i < library.size(); i++)
        {
            TrackInfo track = (TrackInfo) library.elementAt(i);
            if (track.trackPath.equals(path))
            {
                return track;
            }
        }
        return null;
    }

    private static void scan(String url, Vector found) throws IOException
    {
        FileConnection dir = (FileConnection) Connector.open(url, Connector.READ);
        try
        {
            // A missing folder, or a path that is a file, yields nothing instead of failing.
            if (!dir.exists() || !dir.isDirectory())
            {
                return;
            }
            Enumeration names = dir.list();
            while (names.hasMoreElements())
            {
                String name = (String) names.nextElement();
                String lower = name.toLowerCase();
                // FileConnection.list marks subfolders with a trailing "/", and each subfolder is
                // scanned recursively while its parent connection stays open.
                if (name.endsWith("/"))
                {
                    scan(url + name, found);
                }
                else if (lower.endsWith(".mp3") || lower.endsWith(".wav"))
                {
                    // The extension test uses the lower-cased name, so "SONG.MP3" matches too.
                    found.addElement(readFile(url + name, name));
                }
            }
        }
        finally
        {
            dir.close();
        }
    }

    /**
     * A track from the file's tags; the title falls back to the file name without its extension.
     */
    private static TrackInfo readFile(String url, String name) throws IOException
    {
        TrackInfo track = new TrackInfo();
        track.trackPath = url;
        FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
        try
        {
            FileItem item = new FileProfileReader(file).getItem();
            if (item != null)
            {
                track.title = item.title;
                track.artist = orUnknown(item.artist);
                track.album = orUnknown(item.album);
                track.genre = orUnknown(item.genre);
            }
            // When the tag gives no title, or just repeats the file name, the extension is
            // dropped; for example, "Song.mp3" becomes "Song". A dot is always present because
            // only .mp3 and .wav names reach here.
            if (Text.isBlank(track.title) || track.title.equals(name))
            {
                track.title = name.substring(0, name.lastIndexOf('.'));
            }
            // Only MP3 files get a length; WAV tracks keep whatever duration TrackInfo starts
            // with.
            if (name.toLowerCase().endsWith(".mp3"))
            {
                track.duration = mp3Seconds(file);
            }
        }
        finally
        {
            file.close();
        }
        return track;
    }

    private static String orUnknown(String s)
    {
        return Text.isBlank(s) ? TrackInfo.NOT_AVAILABLE : s;
    }

    /**
     * The length from the bitrate in the first MPEG layer III frame header after any ID3v2 tag
     * and the size of the audio; 0 when no header is found.
     */
    private static int mp3Seconds(FileConnection file)
    {
        // Bitrates in kbit/s, indexed by the 4-bit bitrate index: v1 for MPEG-1 Layer III and v2
        // for MPEG-2 and 2.5 Layer III.
        int[] v1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] v2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        try
        {
            InputStream in = file.openInputStream();
            try
            {
                byte[] buf = new byte[4096];
                int n = StreamUtil.readFully(in, buf, 0, 10);
                long start = 0;
                // An ID3v2 header is "ID3" followed by version, flags and a 4-byte size that
                // carries 7 bits per byte.
                if (n == 10 && buf[0] == 'I' && buf[1] == 'D' && buf[2] == '3')
                {
                    int size = 0;
                    for (int i = 6; i < 10; i++)
                    {
                        size = (size << 7) | (buf[i] & 0x7f);
                    }
                    // The audio starts after the 10-byte header, the tag body and, when flag 0x10
                    // is set, a 10-byte footer; for example, size 1000 without a footer gives
                    // start 1010.
                    start = 10 + size + ((buf[5] & 0x10) != 0 ? 10 : 0);
                    // Ten header bytes are already consumed, so only start-10 bytes are skipped,
                    // and n is reset so the buffer is refilled from offset 0 at the audio's start.
                    StreamUtil.skipFully(in, start - 10);
                    n = 0;
                }
                // Without a tag the first bytes read stay in place and the buffer fills behind
                // them, so buffer offset i matches file offset start+i in both cases.
                n += StreamUtil.readFully(in, buf, n, buf.length - n);
                for (int i = 0; i + 2 < n; i++)
                {
                    int b1 = buf[i + 1] & 0xff;
                    // The version bits give 3 for MPEG-1, 2 for MPEG-2 and 0 for MPEG-2.5; the
                    // reserved value 1 is rejected below.
                    int version = (b1 >> 3) & 3;
                    int index = (buf[i + 2] >> 4) & 0xf;
                    // The test needs 11 sync bits set, layer bits equal to 1 (Layer III), and a
                    // bitrate index other than 0 (free) or 15 (invalid).
                    if ((buf[i] & 0xff) == 0xff && (b1 & 0xe0) == 0xe0 && version != 1
                            && ((b1 >> 1) & 3) == 1 && index > 0 && index < 15)
                    {
                        int kbps = version == 3 ? v1[index] : v2[index];
                        // The audio's byte count runs from this frame header to the end of the
                        // file.
                        long audio = file.fileSize() - start - i;
                        // Seconds are bytes*8 / (kbps*1000), rounded to the nearest second by
                        // adding half the divisor; for example, 4,000,000 bytes at 128 kbps gives
                        // (32,000,000 + 64,000) / 128,000 = 250.
                        return (int) ((audio * 8 + kbps * 500) / (kbps * 1000));
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            Log.logException("ListFactory.mp3Seconds", e);
        }
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeTrack writes them; changing either method alone
     * breaks every record already stored.
     */
    private static TrackInfo readTrack(byte[] rec) throws IOException
    {
        ByteArrayInputStream in = new ByteArrayInputStream(rec);
        TrackInfo track = new TrackInfo();
        track.title = ByteUtils.readString(in);
        track.artist = ByteUtils.readString(in);
        track.album = ByteUtils.readString(in);
        track.genre = ByteUtils.readString(in);
        track.trackPath = ByteUtils.readString(in);
        track.duration = ByteUtils.readInt(in);
        return track;
    }

    private static byte[] writeTrack(TrackInfo track) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteUtils.writeString(out, track.title);
        ByteUtils.writeString(out, track.artist);
        ByteUtils.writeString(out, track.album);
        ByteUtils.writeString(out, track.genre);
        ByteUtils.writeString(out, track.trackPath);
        ByteUtils.writeInt(out, track.duration);
        return out.toByteArray();
    }

    private static void deleteStore()
    {
        try
        {
            // A store that does not exist yet is not an error here.
            RecordStore.deleteRecordStore(STORE);
        }
        catch (RecordStoreNotFoundException none)
        {
        }
        catch (RecordStoreException e)
        {
            Log.logException("ListFactory.deleteStore", e);
        }
    }

    /**
     * Tolerates a null store, so finally blocks can call it when opening failed, and ignores
     * errors on close.
     */
    static void close(RecordStore rs)
    {
        try
        {
            if (rs != null)
            {
                rs.closeRecordStore();
            }
        }
        catch (RecordStoreException e)
        {
        }
    }
}
