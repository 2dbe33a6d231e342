package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;

/**
 * Reads the fixed ID3v1 record at a music file's end, and the byte helpers the tag readers share.
 */
public final class StreamUtil
{
    /** ID3v1 genre names by their code */
    private static final String[] GENRES = {"Blues", "Classic Rock", "Country", "Dance", "Disco",
        "Funk", "Grunge", "Hip-Hop", "Jazz", "Metal", "New Age", "Oldies", "Other", "Pop", "R&B",
        "Rap", "Reggae", "Rock", "Techno", "Industrial", "Alternative", "Ska", "Death Metal",
        "Pranks", "Soundtrack", "Euro-Techno", "Ambient", "Trip-Hop", "Vocal", "Jazz+Funk",
        "Fusion", "Trance", "Classical", "Instrumental", "Acid", "House", "Game", "Sound Clip",
        "Gospel", "Noise", "AlternRock", "Bass", "Soul", "Punk", "Space", "Meditative",
        "Instrumental Pop", "Instrumental Rock", "Ethnic", "Gothic", "Darkwave",
        "Techno-Industrial", "Electronic", "Pop-Folk", "Eurodance", "Dream", "Southern Rock",
        "Comedy", "Cult", "Gangsta", "Top 40", "Christian Rap", "Pop/Funk", "Jungle",
        "Native American", "Cabaret", "New Wave", "Psychadelic", "Rave", "Showtunes", "Trailer",
        "Lo-Fi", "Tribal", "Acid Punk", "Acid Jazz", "Polka", "Retro", "Musical", "Rock & Roll",
        "Hard Rock"};

    private StreamUtil()
    {
    }

    /**
     * The 128-byte record starting with "TAG" at the file's end (title, artist, album 30 bytes
     * each, year, comment, ID3v1.1 track number, genre code), or null when the file has none.
     */
    public static FaultRecord readRecord(FileConnection file) throws IOException
    {
        long size = file.fileSize();
        if (size < 128)
        {
            return null;
        }
        byte[] tag = new byte[128];
        InputStream in = file.openInputStream();
        try
        {
            skipFully(in, size - 128);
            if (readFully(in, tag, 0, 128) < 128 || tag[0] != 'T' || tag[1] != 'A' || tag[2] != 'G')
            {
                return null;
            }
        }
        finally
        {
            in.close();
        }
        Id3Tag record = new Id3Tag();
        record.name = latin1(tag, 3, 30);
        record.artist = latin1(tag, 33, 30);
        record.album = latin1(tag, 63, 30);
        record.genre = genreName(tag[127] & 0xff);
        if (tag[125] == 0 && tag[126] != 0)
        {
            record.setTrackNumber(Integer.toString(tag[126] & 0xff));
        }
        return record;
    }

    /**
     * An n-byte big-endian size, or -1 when the stream ends first.
     */
    public static int readSize(InputStream in, int n)
    {
        int size = 0;
        try
        {
            for (int i = 0; i < n; i++)
            {
                int b = in.read();
                if (b < 0)
                {
                    return -1;
                }
                size = (size << 8) | b;
            }
        }
        catch (IOException e)
        {
            return -1;
        }
        return size;
    }

    /**
     * The ID3v1 name of a genre code; "" for codes outside the table.
     */
    static String genreName(int code)
    {
        return code >= 0 && code < GENRES.length ? GENRES[code] : "";
    }

    /**
     * Reads up to len bytes, fewer only at the stream's end; returns how many were read.
     */
    static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException
    {
        int done = 0;
        while (done < len)
        {
            int n = in.read(buf, off + done, len - done);
            if (n < 0)
            {
                break;
            }
            done += n;
        }
        return done;
    }

    static void skipFully(InputStream in, long count) throws IOException
    {
        while (count > 0)
        {
            long n = in.skip(count);
            if (n <= 0)
            {
                if (in.read() < 0)
                {
                    return;
                }
                n = 1;
            }
            count -= n;
        }
    }

    /**
     * A fixed-width ISO-8859-1 field up to its first zero byte, without surrounding blanks.
     */
    private static String latin1(byte[] data, int off, int len)
    {
        int end = off;
        while (end < off + len && data[end] != 0)
        {
            end++;
        }
        try
        {
            return new String(data, off, end - off, "ISO-8859-1").trim();
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            return new String(data, off, end - off).trim();
        }
    }
}
