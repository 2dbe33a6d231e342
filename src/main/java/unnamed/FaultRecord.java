package unnamed;

/**
 * The tags read from one file: name is the title; the track number is "0" when unknown.
 */
public abstract class FaultRecord
{
    public String name = "";
    public String artist = "";
    public String album = "";
    public String genre = "";
    public String trackNumber = "0";

    public final void setTrackNumber(String trackNumber)
    {
        this.trackNumber = trackNumber;
    }

    public abstract String getFaultCode();

    public abstract boolean isSameFault(FaultRecord other);
}
