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
     * Builds a record from the file name alone; the other text fields are empty and the code is
     * "0".
     */
    public static FaultRecord fromFile(FileConnection file)
    {
        String name = file.getName();
        FaultRecord record = new IdFault();
        record.name = name;
        record.source = "";
        record.path = "";
        record.message = "";
        record.setCode("0");
        return record;
    }
}
