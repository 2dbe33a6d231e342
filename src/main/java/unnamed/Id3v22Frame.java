/*
 * Handles frames in the ID3v2.2 layout, whose ids are three characters long. parseFrame decodes a
 * text frame into one string in values, reading the first byte as the encoding and cutting the
 * body at the first terminator; other frames come back with no values. The get methods pick one
 * frame per field from a tag, preferring the last frame with the main id and falling back to other
 * ids. Header fields are read through Id3Util and StreamUtil with a width of 3.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class Id3v22Frame extends Id3Frame {

    public Id3v22Frame(String t, int s) {
        super(t, s);
    }

    /**
     * True only for the twenty listed ids that start with T; ids shorter than three characters and
     * ids starting with any other letter give false.
     */
    public final boolean isTextFrame(String type) {
        boolean result = false;
        if(type.length() < 3) {
            return false;
        }
        switch(type.charAt(0)) {
            case 'T':
                result = ("TAL".equals(type) || "TCM".equals(type) || "TDA".equals(type)
                                || "TOA".equals(type) || "TOF".equals(type) || "TOL".equals(type)
                                || "TOR".equals(type) || "TOT".equals(type) || "TP1".equals(type)
                                || "TP2".equals(type) || "TP3".equals(type) || "TP4".equals(type)
                                || "TPB".equals(type) || "TRD".equals(type) || "TRK".equals(type)
                                || "TT1".equals(type) || "TT2".equals(type) || "TT3".equals(type)
                                || "TXT".equals(type) || "TYE".equals(type));
                break;
            case 'C':
                break;
        }

        return result;
    }

    public final Id3Frame getAlbum(Id3Tag tag) {
        Id3v22Frame album = null;
        // When several TAL frames exist, the last one wins. TOT is used only when there is no TAL
        // frame, and null is returned when neither is present.
        Vector alb = tag.getFrames("TAL");
        if(null != alb && alb.size() > 0) {
            album = (Id3v22Frame) alb.lastElement();
        } else {
            alb = tag.getFrames("TOT");
            if(null != alb && alb.size() > 0) {
                album = (Id3v22Frame) alb.lastElement();
            }
        }
        return album;
    }

    public final Id3Frame getArtist(Id3Tag tag) {
        Id3v22Frame artist = null;
        Vector art = tag.getFrames("TP1");
        if(null != art && art.size() > 0) {
            artist = (Id3v22Frame) art.lastElement();
        } else {
            art = tag.getFrames("TOA");
            if(null != art && art.size() > 0) {
                artist = (Id3v22Frame) art.lastElement();
            }
        }
        return artist;
    }

    public final Id3Frame getTitle(Id3Tag tag) {
        Id3v22Frame title = null;
        // Titles are looked up in the order TT2, then TT3, then TT1, and each lookup takes the
        // last matching frame.
        Vector ttl = tag.getFrames("TT2");
        if(null != ttl && ttl.size() > 0) {
            title = (Id3v22Frame) ttl.lastElement();
        } else {
            ttl = tag.getFrames("TT3");
            if(null != ttl && ttl.size() > 0) {
                title = (Id3v22Frame) ttl.lastElement();
            } else {
                ttl = tag.getFrames("TT1");
                if(null != ttl && ttl.size() > 0) {
                    title = (Id3v22Frame) ttl.lastElement();
                }
            }
        }
        return title;
    }

    public final Id3Frame getTrack(Id3Tag tag) {
        Id3v22Frame track = null;
        Vector trk = tag.getFrames("TRK");
        if(null != trk && trk.size() > 0) {
            track = (Id3v22Frame) trk.lastElement();
        }

        return track;
    }

    public final Id3Frame getGenre(Id3Tag tag) {
        Id3v22Frame genre = null;
        Vector gnr = tag.getFrames("TCO");
        if(null != gnr && gnr.size() > 0) {
            genre = (Id3v22Frame) gnr.lastElement();
        }

        return genre;
    }

    public final Id3Frame getYear(Id3Tag tag) {
        Id3v22Frame year = null;
        Vector yr = tag.getFrames("TYE");
        if(null != yr && yr.size() > 0) {
            year = (Id3v22Frame) yr.lastElement();
        }

        return year;
    }

    public final Id3Frame parseFrame(InputStream stream, String type, int size) {
        Id3Frame frame = new Id3v22Frame(type, size);
        String text = null;
        // Text here means an id that starts with T and whose second character is not X, so TXT
        // takes the non-text branch in this method.
        if ('T' == type.charAt(0) && 'X' != type.charAt(1)) { // Text frames
            if (size < 1) {
                return null;
            }
            try {
                byte[] arr1 = new byte[1];
                stream.read(arr1, 0, 1);
                // Only encoding bytes 0 (ISO-8859-1) and 1 (UTF-16) are decoded. For any other
                // byte, the rest of the body, size minus the encoding byte, is skipped and null is
                // returned.
                if (arr1[0] < 0 || arr1[0] > 1) { // Not used by this app, bail  out
                    stream.skip(size - 1);
                    return null;
                } else {
                    frame.encoding = arr1[0]; // Mark encoding type

                    byte[] arr2 = readBody(stream, size - 1);

                    //parse strings
                    Vector text_vec = new Vector(1);
                    int nul;
                    // For UTF-16 the terminator is two zero bytes and the scan steps two bytes at
                    // a time; for ISO-8859-1 it is one zero byte. Example: the UTF-16 body 41 00
                    // 00 00 stops at nul = 2 and keeps bytes 41 00, and the ISO body 61 62 00
                    // stops at nul = 2 and keeps "ab".
                    int nul_width = frame.encoding == 1 ? 1 : 0;

                    // Find the string terminator; without one the whole buffer is used
                    for (nul = 0; nul < arr2.length - nul_width; nul += 1 + nul_width) {
                        if ((arr2[nul] == 0) &&
                            (nul_width == 0 || (arr2[nul + nul_width] == 0))) {
                            break;
                        }
                    }

                    if (1 == nul_width) {
                        try {
                            byte[] text_bytes = new byte[nul - 0];
                            System.arraycopy(arr2, 0, text_bytes, 0, nul - 0);
                            text = new String(text_bytes, frame.getEncoding());
                        } catch (UnsupportedEncodingException e) {
                            Log.logException("Unable to parse String with encoding " + frame.getEncoding(), e);
                        }
                    } else {
                        // Decoded with the frame's named encoding (ISO-8859-1), not the platform
                        // default charset.
                        text = new String(arr2, 0, nul - 0, frame.getEncoding());
                    }

                    text_vec.addElement(text);

                    frame.values = text_vec;
                    //end parse strings

                }

            } catch (IOException ioe) {
                // A read error is logged and the frame is returned as it stands, keeping any
                // encoding and values set before the error.
                Log.logException("Problem reading ID3V2_2 frame: ", ioe);
                return frame;
            }
        } else { // Only interested in text strings
            // A non-text frame is returned with only its id set; this method does not read its
            // body.
            return frame;
        }
        return frame;
    }

    /**
     * Reads up to length bytes in chunks of at most 4096 and stops early at end of stream, so the
     * result can be shorter than length. Example: with length 10000 and enough data, it reads
     * 4096, 4096 and then 1808 bytes.
     */
    private static byte[] readBody(InputStream stream, int length) throws IOException {
        byte[] buf = new byte[Math.min(length, 4096)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = length;
        while (remaining > 0) {
            int n = stream.read(buf, 0, Math.min(remaining, buf.length));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public final String readString(InputStream i) {
        return Id3Util.readField(i, 3);
    }

    public final int readSize(InputStream i) {
        int readSyncSafeByte = StreamUtil.readSize(i, 3);
        return readSyncSafeByte;
    }

    public final void skipBody(InputStream is) throws IOException {/* nothing 2 do */}

    public final int getFrameHeaderSize() {
        return 5;
    }
}
