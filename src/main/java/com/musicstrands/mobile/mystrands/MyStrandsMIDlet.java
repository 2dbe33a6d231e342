package com.musicstrands.mobile.mystrands;

import javax.microedition.midlet.MIDlet;

import unnamed.AppController;

/**
 * The MIDlet the phone starts: it hands the display to AppController once.
 */
public class MyStrandsMIDlet extends MIDlet
{
    private boolean started = false;

    protected void startApp()
    {
        if (!started)
        {
            started = true;
            new AppController().start(this);
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    public void exitMIDlet()
    {
        destroyApp(true);
        notifyDestroyed();
    }
}
