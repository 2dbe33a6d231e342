package unnamed;

import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Represents the set of application preferences that will persist. Fields will be loaded from
 * a RecordStore on application start and set on save.
 */
public final class ApplicationData
{
	private static final String prefsStoreName = Localizer.get("prefs");
	private static final String eulaStoreName = Localizer.get("EULA");

    public static String emailAddr = "";
    public static String password = "";
    public static int songLimit = 5;
    public static int recommendationLimit = 10;
    public static boolean userIsVisible = true;
    public static boolean rememberCredentials = true;
	public static long libraryId = -1;
	public static String lastFmUsername = "";
	public static String lastFmPassword = "";
	public static boolean hasLibrary = false;

	private static UserProfile currentAccount = null;  //cached account returned by getAccount()
    
    private ApplicationData()
    {
    	//this class can't be instantiated publically.
    }

    /**
     * Loads settings from persistent storage. On first start, asks the user
     * for the account information.
     */
    public static void load()
    {
    	RecordStore rs = null;
    	
    	try
		{
    		try
    		{
	    		byte[] rec;
				rs = RecordStore.openRecordStore(prefsStoreName, true);
				
				//if there are no records or we can't get preferences to load
				if (rs.getNumRecords() != 9)
				{
					//wait a sec.
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException ex)   {}
					//show "fill in your settings" message.
					AppController.showConfirmation(Localizer.get("Please_Enter_MusicStrands_Account_Information._No_Account?_No_Problem!_See_Menu."));
					ApplicationData.waitForAlert();
			    	SettingsForm view = new SettingsForm((short) 1, true);
					AppController.changeView(view, false);
					try
					{
						Thread.sleep(3000);
			    		while (view.getState() == 0 || view.getState() == 3)
						{
			        		Thread.sleep(500);
						}
					}
					catch (InterruptedException ex)  {}
				}
				else
				{
					//load values from persistent storage.
			    	Log.log("ApplicationData.load(): Loading Preferences from RecordStore");
			    	
			    	// email address
					rec = rs.getRecord(1);
					if(rec != null)
						emailAddr = new String(rec);

					// password
					rec = rs.getRecord(2);
					if(rec != null)
						password = new String(rec);

					// song limit
					rec = rs.getRecord(3);
					if(rec != null)
						songLimit = Integer.parseInt(new String(rec));

					// recommendation limit
					rec = rs.getRecord(4);
					if(rec != null)
						recommendationLimit = Integer.parseInt(new String(rec));			

					// active
					rec = rs.getRecord(5);
					if(rec != null)
						userIsVisible = (rec[0] == 1) ? true : false;
					
					// libraryId
					rec = rs.getRecord(6);
					if(rec != null)
						libraryId = Long.parseLong(new String(rec));
					
					// remember credentials
					rec = rs.getRecord(7);
					if(rec != null)
						rememberCredentials = (rec[0] == 1) ? true : false;
					
					// Last.fm username
					rec = rs.getRecord(8);
					if(rec != null)
					{
						lastFmUsername = new String(rec);
						lastFmUsername = lastFmUsername.trim();
					}
					
					// Last.fm password
					rec = rs.getRecord(9);
					if(rec != null)
					{
						lastFmPassword = new String(rec);
						lastFmPassword = lastFmPassword.trim();
					}
					
					if(!rememberCredentials)
					{
						password = "";
						lastFmPassword = "";
						
				    	SettingsForm view = new SettingsForm((short) 1, true);
						AppController.changeView(view, false);
						try
						{
							Thread.sleep(5000);
				    		while (view.getState() == 0 || view.getState() == 3)
							{
				        		Thread.sleep(500);
							}
						}
						catch (InterruptedException ex)  {}
					}
	    			else
	    			{
	    				ListFactory.loadLibrary();
	    			}
				}
    		}
    		finally
    		{
				if (rs != null)
				{
					rs.closeRecordStore();
				}
    		}
		}
		catch (RecordStoreFullException rsfe)
		{
			Log.logException("load: RSFE [" + rsfe.getMessage() + "]", rsfe);
		}
		catch (RecordStoreNotFoundException rsnfe)
		{
			Log.logException("load: RSNFE [" + rsnfe.getMessage() + "]", rsnfe);
		}
		catch (RecordStoreNotOpenException rsnoe)
		{
			Log.logException("load: RSNOE [" + rsnoe.getMessage() + "]", rsnoe);
		}
		catch (RecordStoreException rse)
		{
			Log.logException("load: RSE [" + rse.getMessage() + "]", rse);
		}
		
    	Log.log("ApplicationData.load(): Done Initializing Application");
    	Log.log("emailAddr [" + emailAddr + "]");
    	Log.log("password [****]");
		Log.log("recommendationLimit [" + recommendationLimit + "]");
		Log.log("userIsVisible [" + userIsVisible + "]");
		Log.log("libraryId [" + libraryId + "]");
    }

    private static void waitForAlert()
    {
		try
		{
			Thread.sleep(1000);	//sleep for a second to make sure alert was shown
			while (AppController.display.getCurrent() instanceof Alert)
			{
				Thread.sleep(100);
			}
		}
		catch (InterruptedException ex1){}
    }
    
	public static UserProfile getAccount()
	{
		if (!Text.isEmpty(emailAddr) && !Text.isEmpty(password))
		{
			if (currentAccount == null)
			{
				currentAccount = RemoteApi.getAccount(emailAddr, password);
			}
		} 
		else
		{
    		currentAccount = null;  //nullify the cached current account
    	}
		
		return currentAccount;
	}

	/**
	 * Sets the miscellaneous application preference fields and persists them
	 * to the recordstore.
	 */
	public static void persist(String emailAddr, String password, 
							   int songLimit, int recommendationLimit,
							   UserProfile currentAccount, long libraryId,
							   boolean visible, boolean rememberCredentials,
							   String lastFmUsername, String lastFmPassword)
	{
		Log.log("ApplicationData.persist: Entry");
		//don't do anything if there is no email
		if (Text.isEmpty(emailAddr))
		{
			return;
		}

		//set the application fields
		ApplicationData.emailAddr = emailAddr;
		ApplicationData.songLimit = songLimit;
		ApplicationData.recommendationLimit = recommendationLimit;
		ApplicationData.currentAccount = currentAccount;
		ApplicationData.libraryId = libraryId;
		ApplicationData.userIsVisible = visible;
		ApplicationData.rememberCredentials = rememberCredentials;
		ApplicationData.lastFmUsername = lastFmUsername;

		if(rememberCredentials)
		{
			ApplicationData.lastFmPassword = lastFmPassword;
			ApplicationData.password = password;
		}

		//now persist them.
		RecordStore rs = null;

		try
		{
			try
			{	
				rs = RecordStore.openRecordStore(prefsStoreName, false);

				//if the store doesn't hold all the settings yet, add the records.
				//Otherwise, just set them.
				if (rs.getNumRecords() != 9)
				{
					Log.log("ApplicationData.persist: Creating record store for first time");
					// email address
					if (!Text.isEmpty(emailAddr))
					{
						byte[] btAddr = emailAddr.getBytes();
						rs.addRecord(btAddr, 0, btAddr.length);
					} else
					{
						byte[] btNull = new byte[1];
						rs.addRecord(btNull, 0, 1);
					}

					// password
					if (rememberCredentials)
					{
						if (!Text.isEmpty(password))
						{
							byte[] btAddr = password.getBytes();
							rs.addRecord(btAddr, 0, btAddr.length);
						} else
						{
							byte[] btNull = new byte[1];
							rs.addRecord(btNull, 0, 1);
						}
					} else
					{
						byte[] btNull = new byte[1];
						rs.addRecord(btNull, 0, 1);
					}

					// song limit
					byte[] btSongLimit = Integer.toString(songLimit).getBytes();
					rs.addRecord(btSongLimit, 0, btSongLimit.length);

					// recommendation limit
					byte[] btRecoLimit = Integer.toString(recommendationLimit).getBytes();
					rs.addRecord(btRecoLimit, 0, btRecoLimit.length);

					// active
					byte[] btInvisible = new byte[1];
					btInvisible[0] = (byte) (visible ? 1 : 0);
					rs.addRecord(btInvisible, 0, btInvisible.length);

					// libraryId
					byte[] btLibraryId = Long.toString(libraryId).getBytes();
					rs.addRecord(btLibraryId, 0, btLibraryId.length);

					// remember credentials
					byte[] btRemember = new byte[1];
					btRemember[0] = (byte) (rememberCredentials ? 1 : 0);
					rs.addRecord(btRemember, 0, btRemember.length);

					// Last.fm username
					if (!Text.isEmpty(lastFmUsername))
					{
						byte[] btLastFmUsername = lastFmUsername.getBytes();
						rs.addRecord(btLastFmUsername, 0, btLastFmUsername.length);
					} else
					{
						byte[] btNull = new byte[1];
						rs.addRecord(btNull, 0, 1);
					}

					// Last.fm password
					if (rememberCredentials)
					{
						if (!Text.isEmpty(lastFmPassword))
						{
							byte[] btAddr = lastFmPassword.getBytes();
							rs.addRecord(btAddr, 0, btAddr.length);
						} else
						{
							byte[] btNull = new byte[1];
							rs.addRecord(btNull, 0, 1);
						}
					} else
					{
						byte[] btNull = new byte[1];
						rs.addRecord(btNull, 0, 1);
					}
				} else
				{
					Log.log("ApplicationData.persist: Updating record store");
					// email address
					if (!Text.isEmpty(emailAddr))
					{
						byte[] btAddr = emailAddr.getBytes();
						rs.setRecord(1, btAddr, 0, btAddr.length);
					} else
					{
						byte[] btNull = new byte[1];
						rs.setRecord(1, btNull, 0, 1);
					}

					// password
					if (rememberCredentials)
					{
						if (!Text.isEmpty(password))
						{
							byte[] btAddr = password.getBytes();
							rs.setRecord(2, btAddr, 0, btAddr.length);
						} else
						{
							byte[] btNull = new byte[1];
							rs.setRecord(2, btNull, 0, 1);
						}
					} else
					{
						byte[] btNull = new byte[1];
						rs.setRecord(2, btNull, 0, 1);
					}

					// song limit
					byte[] btSongLimit = Integer.toString(songLimit).getBytes();
					rs.setRecord(3, btSongLimit, 0, btSongLimit.length);

					// recommendation limit
					byte[] btRecoLimit = Integer.toString(recommendationLimit).getBytes();
					rs.setRecord(4, btRecoLimit, 0, btRecoLimit.length);

					// active
					byte[] btInvisible = new byte[1];
					btInvisible[0] = (byte) (visible ? 1 : 0);
					rs.setRecord(5, btInvisible, 0, btInvisible.length);

					// libraryId
					byte[] btLibraryId = Long.toString(libraryId).getBytes();
					rs.setRecord(6, btLibraryId, 0, btLibraryId.length);

					// remember credentials
					byte[] btRemember = new byte[1];
					btRemember[0] = (byte) (rememberCredentials ? 1 : 0);
					rs.setRecord(7, btRemember, 0, btRemember.length);

					// Last.fm username
					if (!Text.isEmpty(lastFmUsername))
					{
						byte[] btLastFmUsername = lastFmUsername.getBytes();
						rs.setRecord(8, btLastFmUsername, 0, btLastFmUsername.length);
					} else
					{
						byte[] btNull = new byte[1];
						rs.setRecord(8, btNull, 0, 1);
					}

					// Last.fm password
					if (rememberCredentials)
					{
						if (!Text.isEmpty(lastFmPassword))
						{
							byte[] btLastFmPassword = lastFmPassword.getBytes();
							rs.setRecord(9, btLastFmPassword, 0, btLastFmPassword.length);
						} else
						{
							byte[] btNull = new byte[1];
							rs.setRecord(9, btNull, 0, 1);
						}
					} else
					{
						byte[] btNull = new byte[1];
						rs.setRecord(9, btNull, 0, 1);
					}
				}
			} finally
			{
				if (rs != null)
				{
					rs.closeRecordStore();
				}
			}
		} catch (RecordStoreFullException rsfe)
		{
			Log.logException("[ " + rsfe.toString() + " ]", rsfe);
			AppController.showError("[ " + rsfe.toString() + " ]");
		} catch (RecordStoreNotFoundException rsnfe)
		{
			Log.logException("[ " + rsnfe.toString() + " ]", rsnfe);
			AppController.showError("[ " + rsnfe.toString() + " ]");
		} catch (RecordStoreNotOpenException rsnoe)
		{
			Log.logException("[ " + rsnoe.toString() + " ]", rsnoe);
			AppController.showError("[ " + rsnoe.toString() + " ]");
		} catch (RecordStoreException rse)
		{
			Log.logException("[ " + rse.toString() + " ]", rse);
			AppController.showError("[ " + rse.toString() + " ]");
		}
		
		Log.log("ApplicationData.persist: Exit");
	}
	
	/**
	 * Builds the device library and syncs it with the server.
	 */
	public static void buildLibrary()
	{
		ProgressDialog p = new ProgressDialog(Localizer.get("Building_library..."), 0);
		p.show();

		try
		{
			FileSystemRegistry.listRoots();
		}
		catch (Exception ex)
		{
			p.dismiss();
			AppController.showError(Localizer.get("Read_user_data_not_allowed"));
			return;
		}
		boolean buildSuccessful = false;
		try
		{
			buildSuccessful = ListFactory.buildLibrary();
		} 
		catch (Exception e)
		{
			ListFactory.resetLibrary();
			AppController.createViews(false);
			p.dismiss();

			String error = null;

			//If the access denied is because of missing internet access, change the error message accordingly.
			int permissionVal = AppController.midlet.checkPermission("javax.microedition.io.Connector.https");
			if (permissionVal != 1)
			{
				error = Localizer.get("Error_building_library._Connection_is_not_allowed");
			} else
			{
				error = Localizer.get("Error_building_library");
			}

			AppController.showError(error);
			return;
		}
		if (!buildSuccessful)
		{
			p.dismiss();
			AppController.showError(Localizer.get("Unable_to_build_library._You_may_need_to_select_Rebuild_Library."));
			ApplicationData.waitForAlert();
			return;
		} else
		{
			//sync the local library with the server library.
			ApplicationData.syncLibrary();
		}

		//update the library view to reflect the new data
		Log.log("antes de createviews");
		AppController.createViews(false);

		p.dismiss();
		Log.log("Despues de createviews");
			AppController.delayTimer.schedule(new MessageTask(true, Localizer.get("Updated_Library")), 1000);
	}
	
	/**
	 * Uploads the library on the first sync and stores the returned library ID;
	 * otherwise clears the user library on the server.
	 */
	private static void syncLibrary()
	{			
		if (libraryId == -1)
		{
			//this is the first time we're syncing the library. Upload the contents
			//and store the specified library ID.
			long id = RemoteApi.uploadLibrary();
			if (id == -1)
			{
				return;
			}
			
			//modify the value in the record store (without regard to any other sync issues.
			RecordStore rs = null;
			try
			{
				rs = RecordStore.openRecordStore(prefsStoreName, false);
				if (rs == null)
				{
					return;
				}
				
				byte[] bytes = Long.toString(id).getBytes();
				rs.setRecord(6, bytes, 0, bytes.length);
			}
			catch (Throwable t)
			{
				Log.logException("Whoa! got an error [" + t.toString() + "]", t);
			}
			finally
			{
				ListFactory.close(rs);
			}
			libraryId = id;
		}
		else
		{
			// libraryId is not -1 so this is an actual sync call.    
			Log.log("syncUserLibraryWithServer(): Begin clearUserLibrary");
			RemoteApi.clearUserLibrary();
			Log.log("syncUserLibraryWithServer(): Success clearUserLibrary");
		}
		
    	try
		{
			Thread.sleep(2000);	//wait a couple of seconds
		}
		catch (InterruptedException ex) 		{}
	}

	public static void addToPlaylist(TrackInfo track)
	{
		// Add this track to the play list
		Vector tmpString = new Vector();
		tmpString.addElement(track);
		AppController.remoteApi.addTracks(tmpString);
		RemoteApi.addToPlaylist(tmpString);

		//mark this song in the user library
		ListFactory.markInLibrary(track);
	}
	
	/**
	 * Marks the current EULA version as accepted.
	 */
	public static void markEulaAccepted()
	{
		RecordStore rs = null;
		try
		{	
			rs = RecordStore.openRecordStore(eulaStoreName, true);
			byte[] b = new byte[1];
			b[0] = (byte)1;
			rs.addRecord(b, 0, b.length);
		}
		catch (RecordStoreException e) {
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.closeRecordStore();
				}
			}
			catch (RecordStoreNotOpenException rsnoe)
			{}
			catch (RecordStoreException rse)
			{}
		}
	}
	
	/**
	 * Whether or not the current EULA version has been accepted.
	 */
	public static boolean isEulaAccepted()
	{
		RecordStore rs = null;
		boolean result = false;
		try
		{	
			rs = RecordStore.openRecordStore(eulaStoreName, true);
			byte[] b = rs.getRecord(1);
			if(b != null)
				result = b[0] == 1;
		}
		catch (RecordStoreException e)
		{
		}
		finally
		{
			try
			{
				if (rs != null)
				{
					rs.closeRecordStore();
				}
			}
			catch (RecordStoreNotOpenException rsnoe)
			{}
			catch (RecordStoreException rse)
			{}
		}
	
		return result;
	}
}
