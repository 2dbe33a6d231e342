package unnamed;

import java.io.IOException;

import javax.microedition.io.file.FileConnection;

public final class FileProfileReader extends StoredFile {

    public FileProfileReader(FileConnection fcon) {
        super(fcon);
    }

    /**
     * Readers are tried in a fixed order and the first non-null result wins. On IOException this
     * returns false and loadedItem keeps its previous value.
     */
    public final boolean load() {
        FaultRecord item = null;
        try {

            // Try each reader in turn until one recognises the file
            item = StreamUtil.readRecord(file);

            if (null == item) {
                item = Id3Util.readId3(file);
            }

            if (null == item) {
                item = IdFault.fromFile(file);
            }

            // No reader recognised the file
            if (null == item) {
                return false;
            }

            // An existing FileItem is updated in place, so holders of that reference see the
            // new data.
            if (null == loadedItem) {
                loadedItem = new FileItem(item);
            } else {
                loadedItem.update(item);
            }
            return true;
        } catch (IOException io) {
            return false;
        }
    }

    /**
     * Loads lazily on first access. This still returns null if no reader recognised the file.
     */
    public final FileItem getItem() {
        if (null == loadedItem) {
            load();
        }
        return loadedItem;
    }
}
