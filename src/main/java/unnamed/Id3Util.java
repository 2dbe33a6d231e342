package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;

/**
 * Reads an ID3v2.2 tag (header "ID3", version 2) from a file's start through the code's frame
 * class Id3v22Frame: each frame is a 3-character id, a 3-byte size and its body.
 */
public final class Id3Util
{
    /** tag header: "ID3", version, revision, flags, 4-byte syncsafe size */
    private static final int HEADER_SIZE = 10;
    /** v2.2 frame header: 3-character id and 3-byte size */
    private static final int FRAME_HEADER_SIZE = 6;

    private Id3Util()
    {
    }

    /**
     * The tag's record (title TT2/TT3/TT1, artist TP1/TOA, album TAL/TOT, genre TCO, track TRK),
     * or null when the file has no readable v2.2 tag.
     */
    public static FaultRecord readId3(FileConnection file) throws IOException
    {
        InputStream in = file.openInputStream();
        try
        {
            byte[] header = new byte[HEADER_SIZE];
            if (StreamUtil.readFully(in, header, 0, HEADER_SIZE) < HEADER_SIZE
                    || header[0] != 'I' || header[1] != 'D' || header[2] != '3' || header[3] != 2)
            {
                return null;
            }
            // flag 0x40 means a compressed tag, which v2.2 never defined a scheme for
            if ((header[5] & 0x40) != 0)
            {
                return null;
            }
            int left = 0;
            for (int i = 6; i < 10; i++)
            {
                left = (left << 7) | (header[i] & 0x7f);
            }

            Id3v22Frame reader = new Id3v22Frame("", 0);
            Id3Tag tag = new Id3Tag();
            while (left >= FRAME_HEADER_SIZE)
            {
                String id = reader.readString(in);
                if (id.length() < 3 || id.charAt(0) < 'A' || id.charAt(0) > 'Z')
                {
                    break; // padding or the stream's end
                }
                int size = reader.readSize(in);
                left -= FRAME_HEADER_SIZE;
                if (size < 0 || size > left)
                {
                    break;
                }
                left -= size;
                Id3Frame frame = reader.parseFrame(in, id, size);
                // parseFrame reads the bodies of text frames only
                if (id.charAt(0) != 'T' || id.charAt(1) == 'X')
                {
                    StreamUtil.skipFully(in, size);
                }
                if (frame != null)
                {
                    tag.addFrame(frame);
                }
            }

            tag.name = text(reader.getTitle(tag));
            tag.artist = text(reader.getArtist(tag));
            tag.album = text(reader.getAlbum(tag));
            tag.genre = genre(text(reader.getGenre(tag)));
            String track = text(reader.getTrack(tag));
            int slash = track.indexOf('/');
            if (slash >= 0)
            {
                track = track.substring(0, slash);
            }
            if (track.length() > 0)
            {
                tag.setTrackNumber(track);
            }
            return tag;
        }
        finally
        {
            in.close();
        }
    }

    /**
     * An n-character frame id; shorter when the stream ends first.
     */
    public static String readField(InputStream in, int n)
    {
        StringBuffer field = new StringBuffer(n);
        try
        {
            for (int i = 0; i < n; i++)
            {
                int c = in.read();
                if (c < 0)
                {
                    break;
                }
                field.append((char) c);
            }
        }
        catch (IOException e)
        {
            Log.logException("Id3Util.readField", e);
        }
        return field.toString();
    }

    private static String text(Id3Frame frame)
    {
        if (frame == null || frame.values.size() == 0 || frame.values.elementAt(0) == null)
        {
            return "";
        }
        return ((String) frame.values.elementAt(0)).trim();
    }

    /**
     * TCO holds a name, "(n)" with an ID3v1 genre code, or "(n)" followed by a refining name.
     */
    private static String genre(String value)
    {
        int close = value.indexOf(')');
        if (!value.startsWith("(") || close < 0)
        {
            return value;
        }
        if (close + 1 < value.length())
        {
            return value.substring(close + 1).trim();
        }
        try
        {
            return StreamUtil.genreName(Integer.parseInt(value.substring(1, close)));
        }
        catch (NumberFormatException e)
        {
            return value;
        }
    }
}
