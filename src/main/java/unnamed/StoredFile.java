package unnamed;

import javax.microedition.io.file.FileConnection;

/**
 * Stored File
 * @class StoredFile
 */

public abstract class StoredFile {
	
	/** Stored file attached to this item */
	public FileConnection file;
	
	/** Item loaded */
	public FileItem loadedItem;
	
	
	/**
	 * (non-Javadoc)
	 * @param file  The stored file represented by this File Connection
	 */
	public StoredFile(FileConnection file) {
		// Both fields start null. setFile only assigns file when the name has an extension, so
		// file can stay null.
		this.file=null;
		this.loadedItem=null;
		setFile(file);
	}
	
	/**
	 * Loads the stored file item
	 * @return <values> if the file was loaded
	 */
	public abstract boolean load() ;
	
	/**
	 * (non-Javadoc)
	 * Gets the loaded stored file item
	 * @return <Loaded item>
	 */
	public FileItem getItem() {
		//lazy evaluate the file only if we need to
		//e.g. the user wants to see it.
		if(null==loadedItem) {
				// Loading is deferred until the first request. Whatever load() leaves in
				// loadedItem is returned, which may still be null.
				load();
		} 
		
		return loadedItem;
	}
	
	/**
	 * (non-Javadoc)
	 * Sets the file if its name has an extension
	 */
	public final void setFile(FileConnection file){
		//check the file's type
		String h=file.getName();
		int ig=h.lastIndexOf('.');
		// The dot must come after the first character. "a.mp3" gives 1 and passes; "mp3" gives -1
		// and ".mp3" gives 0, and both fail.
		if (ig>0) {
			String types=h.substring(ig+1);
			this.file=file;
		}
	}

}
