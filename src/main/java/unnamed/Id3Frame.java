/*
 * Base type for a parsed ID3 tag frame. It holds the frame id, the text encoding index and the
 * parsed values, and it declares the version-specific parsing, header-size and field-lookup
 * methods that subclasses supply.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public abstract class Id3Frame {
    public String frameId = "";
    public int encoding = 0;
    public Vector values = new Vector();

    public abstract boolean isTextFrame(String type);
    public abstract Id3Frame parseFrame(InputStream stream, String type, int size);
    public abstract String readString(InputStream is);
    public abstract int readSize(InputStream i);
    public abstract void skipBody(InputStream is) throws IOException;
    public abstract int getFrameHeaderSize();
    public abstract Id3Frame getAlbum(Id3Tag tag);
    public abstract Id3Frame getArtist(Id3Tag tag);
    public abstract Id3Frame getTitle(Id3Tag tag);
    public abstract Id3Frame getTrack(Id3Tag tag);
    public abstract Id3Frame getGenre(Id3Tag tag);
    public abstract Id3Frame getYear(Id3Tag tag);

    /**
     * The size argument is not stored; only the frame id is kept.
     */
    public Id3Frame(String t, int s) {
      frameId = t;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when encoding is outside 0 to 3, while getEncodingName
     * returns an empty string for such an index.
     */
    public final String getEncoding() {
        return ENCODINGS[this.encoding];
    }

    public static String getEncodingName(int index) {
        if (index >= 0x0  && index <= 3 ) {
            return ENCODINGS[index];
        } else {
            return "";
        }
    }

    public static String[] ENCODINGS = {"ISO-8859-1", "UTF-16", "UTF-16BE", "UTF-8" };
}
