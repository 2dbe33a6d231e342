package unnamed;

import javax.microedition.io.file.FileConnection;

/**
 * Fault that matches any other IdFault, whatever its fields.
 */
public final class IdFault extends FaultRecord
{
    public String getFaultCode() { return "idFault"; }

    public boolean isSameFault(FaultRecord other)
    {
        return other instanceof IdFault;
    }

    /**
     * Builds a record from the file name alone; the other tags are empty and the track number is
     * "0".
     */
    public static FaultRecord fromFile(FileConnection file)
    {
        String name = file.getName();
        FaultRecord record = new IdFault();
        record.name = name;
        record.artist = "";
        record.album = "";
        record.genre = "";
        record.setTrackNumber("0");
        return record;
    }
}
