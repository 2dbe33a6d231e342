/*
 * Writes text to a per-user log file in the device music directory, through synchronized static
 * writers. setEnabled(true) and a set Text.userName must both come before openLog. Until openLog
 * succeeds, logOpen stays false and every log call does nothing. The public methods hand off to
 * four private writers: writeText flushes after each message, while writeLine, writeError and
 * writeException leave output buffered until a later flush or closeLog.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class Log
{
	
	/**
	 * logOpen is the only flag the writers check. closeLog clears it but leaves logFile and
	 * logWriter pointing at the closed objects.
	 */
	static public FileConnection logFile = null;
	static public OutputStreamWriter logWriter = null;
	static public boolean logOpen = false;
    public static boolean enabled = false;
	
	private Log(){}
	
	static public final void openLog()
	{
        // setEnabled must come before openLog; enabling later has no effect until openLog runs
        // again. The log folder is named per user, so nothing is opened before a user name is set.
        if (!enabled || Text.userName == null)
            return;
        
        // A log opened before is closed first, so its connection is not dropped.
        closeLog();
		try 
		{
			logFile = (FileConnection) Connector.open(buildLogPath());
			if(!logFile.exists())
			{
				logFile.create();
			}
			OutputStream stream = logFile.openOutputStream();
			logWriter = new OutputStreamWriter(stream);
			logOpen = true;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			try
			{
				if (logFile != null)
					logFile.close();
			}
			catch (IOException ce)
			{
				ce.printStackTrace();
			}
		}
	}

    private static String buildLogPath()
    {
        // The log folder sits under the device music directory and is named per user (openLog
        // runs this only once a user name is set).
        final String musicDir = System.getProperty("fileconn.dir.music");
        // Example: user name "ann" gives the music directory path followed by "LogSPann", the
        // separator and then "log.txt". The directory is created if absent.
        String logDir = musicDir + "LogSP" + Text.userName + Text.separator;

        FileConnection fc = null;
        try
        {
            fc = (FileConnection) Connector.open(logDir);
            if (!fc.exists())
            {
                fc.mkdir();
            }
        }
        catch (IOException ioe) 
        {
            ioe.printStackTrace();
        }
        finally
        {
            try
            {
                if (fc != null)
                    fc.close();
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }
        return logDir + "log.txt";
    }

    /**
     * Changes only the flag: a log that is already open stays open and keeps accepting writes
     * after disabling.
     */
    public final static void setEnabled(boolean flag)
    {
        enabled = flag;
    }
	
	static public final void closeLog()
	{
		if(logOpen)
		{
			// The flag is cleared before closing, so later writes are skipped even if flush or
			// close throws.
			logOpen = false;
			try
			{
				logWriter.flush();
				logWriter.close();
				logFile.close();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	static public final void log(String msg)
	{
		Log.writeText(msg, true);
	}
	
	static public final void logText(String msg, boolean endLine)
	{
		Log.writeText(msg, endLine);
	}
	
	static public final void logError(String msg, Throwable t)
	{
		Log.writeError(msg, t);
	}
	
	static public final void logLine(String msg)
	{
		Log.writeLine(msg, true);
	}
	
	static public final void logException(String msg, Throwable t)
	{
		Log.writeException(msg, t);
	}
	
	/**
	 * Synchronized on the Log class, so messages from different threads do not interleave within
	 * one call.
	 */
	static private final synchronized void writeText(String msg, boolean endLine)
	{
		if (logOpen)
		{
			try
			{
				if(endLine)
				{
					logWriter.write(msg); 
					logWriter.write("\n");
				}
				else
				{
					logWriter.write(msg);
				}
				// Flushing each message keeps the file current, at the cost of one device write
				// per call.
				logWriter.flush();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	static private final synchronized void writeError(String msg, Throwable t)
	{
		if (logOpen)
		{
			try 
			{
				logWriter.write(msg);
				logWriter.write("\n");
				// Only t.toString() reaches the file; the stack trace goes to the console.
				logWriter.write(t.toString());
				logWriter.write("\n");
				t.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * logLine always passes endLine true. Unlike writeText, nothing is flushed here.
	 */
	static private final synchronized void writeLine(String msg, boolean endLine)
	{
		if (logOpen)
		{
			try 
			{
				if (endLine)
				{
					logWriter.write(msg);
					logWriter.write("\n");
				}
				else
				{
					logWriter.write(msg);
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	static private final synchronized void writeException(String msg, Throwable t)
	{
		if (logOpen)
		{
			try
			{
				logWriter.write(msg);
				logWriter.write("\n");
				logWriter.write(t.toString());
				logWriter.write("\n");
				t.printStackTrace();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
	
		}
	}
}
