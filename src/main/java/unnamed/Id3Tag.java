package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The record of an ID3 tag (version 1 at the file's end, or version 2.2 at its start); a v2.2
 * tag also keeps its frames by id.
 */
public final class Id3Tag extends FaultRecord
{
    private Hashtable frames = new Hashtable();

    public String getFaultCode()
    {
        return "id3";
    }

    /**
     * Same title, artist and album.
     */
    public boolean isSameFault(FaultRecord other)
    {
        return other instanceof Id3Tag && name.equals(other.name) && artist.equals(other.artist)
                && album.equals(other.album);
    }

    /**
     * The frames with this id in the order read, or null when there is none.
     */
    public final Vector getFrames(String id)
    {
        return (Vector) frames.get(id);
    }

    final void addFrame(Id3Frame frame)
    {
        Vector list = getFrames(frame.frameId);
        if (list == null)
        {
            list = new Vector(1);
            frames.put(frame.frameId, list);
        }
        list.addElement(frame);
    }
}
