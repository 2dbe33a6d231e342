package unnamed;

/**
 * The tags read from one file. Fields: name = title, source = artist, path = album,
 * message = genre, code = track number ("0" when unknown).
 */
public abstract class FaultRecord
{
    public String name = "";
    public String source = "";
    public String path = "";
    public String message = "";
    public String code = "0";

    public final void setCode(String code)
    {
        this.code = code;
    }

    public abstract String getFaultCode();

    public abstract boolean isSameFault(FaultRecord other);
}
