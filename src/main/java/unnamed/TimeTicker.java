package unnamed;

public final class TimeTicker
implements Runnable 
{
	private int elapsedSeconds;
	private int totalSeconds;

	/*
	 * Two strings that will be used for the two sections of the progress
	 * bar.
	 * 		totalText stores the media length
	 * 		elapsedText stores the elapsed media play time
	 */
	private String totalText;
	private String elapsedText;

	private static boolean stopped = true;

	private PlayerScreen owner;

	public TimeTicker(PlayerScreen owner)
	{
		this.owner = owner;
		elapsedSeconds = 0;
		elapsedText = new String("0:00");
		totalSeconds = 0;
		totalText = new String("0:00");
	}

	public final void run()
	{
		while (Thread.currentThread() == AppController.timeTickerThread)
		{
			try
			{
				Thread.sleep(666);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			updateElapsed();
			updateProgress();

			if (PlayerScreen.visible)
			{
				// Redraw the screen.
				owner.redraw(false);
			}
		}
	}
	
	private void updateElapsed()
	{
		elapsedSeconds = AppBootstrap.getElapsedSeconds();
	}

	public final MarqueeText createTimeField()
	{
		// Create the time field.

		// Set the time field starting location from the time area.
		int x = owner.timeArea.left;
		int y = owner.timeArea.top;

		// Set the time field to end at a quarter of the screen width.
		int width = (((1 * owner.screenWidth)/4) - x);

		// Set the time field height to the height of the font.
		int height = owner.style.font.getHeight();

		// Set the time field initial text.
		String initString = "0:00";

		MarqueeText timeText = new MarqueeText(owner.container, x, y,
									   width, height,
									   initString,
									   owner.style.font,
									   owner.style.color,
									   false,
									   false);

		// Return the time field to the calling process.
		return timeText;
	}
	
	/**
	 * Creates a label right-aligned in the time area.
	 * 
	 * @param labelText  IN: the text to show on the label.
	 */
	public final MarqueeText createLabel(String labelText)
	{
		// Create the title field.

		// Set the title field starting location so the text ends at the
		// right edge of the time area.
		int x = owner.timeArea.right - owner.style.font.stringWidth(labelText) - 1;
		int y = owner.timeArea.top;

		// Set the field width up to the right edge of the time area.
		int width = (((1 * owner.timeArea.right))
						 - x);

		// Set the time field height to the height of the font.
		int height = owner.style.font.getHeight();

		MarqueeText label = new MarqueeText(owner.container, x, y,
									   width, height,
									   labelText,
									   owner.style.font,
									   owner.style.color,
									   false,
									   false);

		// Return the time field to the calling process.
		return label;
	}

	private void updateProgress()
	{
        formatElapsed();
		
        int total = AppBootstrap.getDuration();
		if (total > 0)
		{
			owner.progressBar.setProgress(100 * elapsedSeconds / total);
		}
	}

	private void formatElapsed()
	{
		if(elapsedSeconds < 0)
			elapsedSeconds = 0;
		if (elapsedSeconds < 10)
		{
			elapsedText = "0:0" + String.valueOf(elapsedSeconds);
		}
		else
		{
			if (elapsedSeconds < 60)
			{
				elapsedText = "0:" + String.valueOf(elapsedSeconds);
			}
			else
			{
				if (elapsedSeconds < 3600)
				{
					int minutes = elapsedSeconds / 60;
					int seconds = elapsedSeconds % 60;

					if (seconds < 10)
					{
						elapsedText = String.valueOf(minutes) + ":0" + String.valueOf(seconds);
					}
					else
					{
						elapsedText = String.valueOf(minutes) + ":" + String.valueOf(seconds);
					}
				}
				else
				{
					int hrs = elapsedSeconds / 3600;
					int min = (elapsedSeconds % 3600) / 60;
					int seconds = elapsedSeconds % 60;

					String secondsString = "";
					if (min < 10)
					{
						secondsString = "0" + String.valueOf(min);
					}
					else
					{
						secondsString = String.valueOf(min);
					}

					if (seconds < 10)
					{
						elapsedText = String.valueOf(hrs) + ":" + secondsString + ":0" + String.valueOf(seconds);
					}
					else
					{
						elapsedText = String.valueOf(hrs) + ":" + secondsString + ":" + String.valueOf(seconds);
					}
				}
			}
		}

		owner.elapsedField.setText(elapsedText);
		
		int total = AppBootstrap.getDuration();
		if (total > 0)
		{
			owner.progressBar.setProgress(100 * elapsedSeconds / total);
		}
	}
	
	private void formatTotal()
	{
		if(totalSeconds < 0)
			totalSeconds = 0;
		if (totalSeconds < 10)
		{
			totalText = "0:0" + totalSeconds;
		}
		else
		{
			if (totalSeconds < 60)
			{
				totalText = "0:" + totalSeconds;
			}
			else
			{
				if (totalSeconds < 3600)
				{
					int minutes = totalSeconds / 60;
					int seconds = totalSeconds % 60;

					if (seconds < 10)
					{
						totalText = minutes + ":0" + seconds;
					}
					else
					{
						totalText = minutes + ":" + seconds;
					}
				}
				else
				{
					int hrs = totalSeconds / 3600;
					int min = (totalSeconds % 3600) / 60;
					int seconds = totalSeconds % 60;

					String secondsString = "";
					if (min < 10)
					{
						secondsString = "0" + min;
					}
					else
					{
						secondsString = String.valueOf(min);
					}

					if (seconds < 10)
					{
						totalText = String.valueOf(hrs) + ":" + secondsString + ":0" + seconds;
					}
					else
					{
						totalText = String.valueOf(hrs) + ":" + secondsString + ":" + seconds;
					}
				}
			}
		}

		owner.totalField.setText(totalText);
	}

	public static synchronized void pauseTimer()
	{
		Log.log("pauseTime");
		if (!stopped)
		{
			AppController.timeTickerThread = null;
			stopped = true;
		}
	}

	public final synchronized void resumeTimer()
	{
		Log.log("continueTime");
		if (stopped)
		{
			AppController.timeTickerThread = new Thread(this);
			stopped = false;
			AppController.timeTickerThread.start();
		}
	}
	
	public final void updateTotal()
	{
		totalSeconds = AppBootstrap.getDuration();
		formatTotal();
        owner.redraw(true);
	}
	
	public final void resetTimer()
	{
		elapsedSeconds = -1;
		elapsedText = "0:00";
		owner.elapsedField.setText(elapsedText);
		owner.redraw(true);
	}
}
