package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

/**
 * New ImageCache class
 * Uses File Connection
 * @class ImageFileCache
 */
public final class ImageFileCache{

	/** Actual path to the cache directory */
	public String cacheDir;
	
	/** Availability to use the cache disk */
	public boolean available;
	
	/** (non-Javadoc)
	 * Creates a new ImageFileCache object
	 */
	public ImageFileCache() {
		cacheDir = "";
		available = false;
		// This JSR-75 property holds a file URL. The cache is a subdirectory of it, and a missing
		// property leaves cacheDir null, so the cache never becomes available.
		String music = System.getProperty("fileconn.dir.music");
		if(music != null) {
			cacheDir = music + "SPJ2MEFiles" + Text.separator;
		} else { 
				cacheDir = null;
		}

	}
	
	/**
	 * Checks if the cache is available.
	 */
	public final void checkAvailable() {

		//First check the JSR
		try{
			// listRoots throwing means file access is refused. The method returns with available
			// unchanged.
			FileSystemRegistry.listRoots();
		}catch(Exception e){
			AppController.showError(Localizer.get("Read_user_data_not_allowed"));
			return;
		}
		if (cacheDir == null)
			available = false;
		else {
			FileConnection tmp = null;
			try {
				// Opened READ_WRITE so the directory can be created when it does not exist yet.
				tmp = (FileConnection) Connector.open(cacheDir,Connector.READ_WRITE);
				if (!tmp.exists())
					tmp.mkdir();
			} catch (IOException e) {
				available = false;
				return;
			}catch(SecurityException e){
				// Informs about the security exception
				AppController.showError(Localizer.get("Write_user_data_not_allowed"));
				available = false;
				return;
			} finally {
				try {
					if (tmp != null)
						tmp.close();
				} catch (IOException e) {e.printStackTrace();}
			}
			// available becomes true only after the directory was opened and exists.
			available = true;
		}
	}
	
	/**
	 * (non-Javadoc)
	 * @param fileName	The name of the file
	 * @return	TRUE if the file already exists in cache
	 */
	private boolean exists(String fileName) {
		// An IOException while checking reports the file as absent. With the cache off it is
		// always false.
		boolean toReturn = true;

		if (available) {
			FileConnection tmp;
			String path = cacheDir + fileName;
			try {
				tmp = (FileConnection) Connector.open(path);
				if (!tmp.exists())
					toReturn = false;
				tmp.close();
			} catch (IOException e) {
				e.printStackTrace();
				toReturn = false;
			}
		} else {
			toReturn = false;
		}

		return toReturn;
	}

	/**
	 * Stores a file in cache
	 * @param file		The file to be stored
	 * @param fileName	The name of the file
	 */
	private void saveFile(byte[] file, String fileName) {

		// An already cached file is never overwritten.
		if(available && !exists(fileName)) {
			FileConnection conn=null;
			DataOutputStream out=null;
			String path = cacheDir + fileName;
			
			try {
				conn=(FileConnection)Connector.open(path,Connector.READ_WRITE);	
				if(!conn.exists())	conn.create();
				out=conn.openDataOutputStream();
				out.write(file);
				out.flush();
			} 
			catch (IOException e) {e.printStackTrace();}
			finally {
				try {
					if(out!=null) out.close();
					if(conn!=null) conn.close();
				}
				catch (IOException e1) {e1.printStackTrace();}
			}

		} 
	}

	/**
	 * Loads a cached file
	 * @param fileName	The name of the file
	 * @return			The file in an Image object
	 */
	private Image loadImageFile(String fileName) {
		
		Image iTmp = null;
		if (available) {

			String path = cacheDir + fileName;
			FileConnection conn=null;
			DataInputStream in=null;
			byte[] img = null;
			
			try {
				conn=(FileConnection)Connector.open(path);
				in=conn.openDataInputStream();
				// The whole file is sized into one buffer, which is read until it is full.
				int l=(int)conn.fileSize(); 
				img = new byte[l]; 
				in.readFully(img);
				
				iTmp = Image.createImage(img, 0, img.length);
			} catch (Exception e) {
				// A file that cannot be read or decoded gives no image.
				e.printStackTrace();
			} finally {
				try {
					if(in!=null) in.close();
					if(conn!=null) conn.close();
				}
				catch (IOException e1) {e1.printStackTrace();}
			}
		}
		return iTmp;
	}
	
	/**
	 * (non-Javadoc)
	 * Deletes all the files from the image cache
	 * @return	TRUE if the cache was deleted
	 */
	public final boolean clearCache(){
		
		// Returns false when an IOException stops deletion partway.
		if(available){
			FileConnection conn = null, tmpConn = null;
			Enumeration files;
			String tmpUrl;
			
			try {
				conn = (FileConnection) Connector.open(cacheDir);
				
				if(conn.exists()){
					// Take all the files from the cache image
					files = conn.list();
					
					while(files.hasMoreElements()){
						String tmpFile = (String) files.nextElement();
						
						tmpUrl = "file://" + conn.getPath() + conn.getName() + tmpFile;
						// Open each stored file
						tmpConn = (FileConnection) Connector.open(tmpUrl);
						
						// Delete it
						tmpConn.delete();
						tmpConn.close();
					}
				} 
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if(tmpConn!=null) tmpConn.close();
					if(conn!=null) conn.close();
				}
				catch (IOException e1) {e1.printStackTrace();}
			}
			return true;
		}else
			return false;
	}
	
	/**
	 * (non-Javadoc)
	 * @param url	The url of the image to be loaded 
	 * @return		The new image on the target or null if this image cant be loaded
	 */
	public final Image getImage(String url) {
		Image loadedImage = null;

		if (available) {
			
			// The cache key is the file name derived from the URL. saveFile uses the same
			// derivation.
			String tmp = Text.toFileName(url);
			
			if (exists(tmp)) {
				loadedImage = loadImageFile(tmp);
			} else {
				// Downloaded images are saved only when the cache is available. Otherwise they are
				// fetched every time.
				loadedImage = downloadImage(url,true);
			}
		} else {
			loadedImage = downloadImage(url,false);
		}
		return loadedImage;
	}
	
	/**
	 * (non-Javadoc)
	 * @param url		The url to the image stored on the network
	 * @param save		Save or act as a simple cache
	 * @return			The image of the URL
	 */
	private Image downloadImage(String url, boolean save) {
		Image bmp = null;
		
		HttpConnection conn=null;
		InputStream in=null;

		try {
			conn=(HttpConnection)Connector.open(url);
			in=conn.openInputStream();
			
			long l=conn.getLength();
			byte[] image=null;
			
			// With a known Content-Length, read may return fewer bytes than asked, so this loops
			// until the buffer is full. With length -1 the stream is copied byte by byte.
			if(l>0) {
				image = new byte[(int)l];
				// Read until the buffer is full or the stream ends
				int off = 0;
				int n;
				while(off < image.length && (n = in.read(image, off, image.length - off)) > 0) {
					off += n;
				}
			} else {
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				int ch;
				while((ch=in.read())!=-1) {
					sb.write(ch);
				}
				image = sb.toByteArray();
			}
			// Decoding happens before saving. Undecodable data throws, returns null and is never
			// written to the cache.
			bmp = Image.createImage(image, 0, image.length);
			
			if (save) {
				saveFile(image, Text.toFileName(url));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Errors while closing are only logged, and the decoded image is still returned.
			try {
				if(in!=null)
					in.close();
				if(conn!=null)
					conn.close();
				
			} catch (Exception e) {
				Log.log("Error downloading image");
			}
		}

		return bmp;
	}
	
	/**
	 * (non-Javadoc)
	 * Get the image from the album list
	 * @param url	The url to the image
	 * @return		The image of the url
	 */
	public final Image getAlbumListImage(String url) {
		Log.log( "getStoredFileForAlbumList - begin");
		Image img = null;
		
		// If available check if the file is stored yet
		if (available) {
			String fileName;
			fileName = Text.toFileName(url);
			
			if(!Text.isEmpty(fileName)) {
				// The album list never downloads. Uncached, undecodable or unnamed images show the
				// default art instead.
				if (exists(fileName)) { /* the file exists */
					Log.log(  "getStoredFileForAlbumList - existe");
					Image cached = loadImageFile(fileName);
					img = cached == null ? Icons.defaultAlbumArt() : ListSorter.resize(cached, 1);
				} else {
					img = Icons.defaultAlbumArt();
				}
			} else {
				img = Icons.defaultAlbumArt(); 
			}
		} else {
			img = Icons.defaultAlbumArt();
		}
		
		Log.log(  "getStoredFileForAlbumList - end");
		return img;
	}
}
