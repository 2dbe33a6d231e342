/*
 * Canvas that draws its public image field anchored at the top-left corner, so image must be set
 * before the canvas is painted.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCanvas extends Canvas implements ViewScreen
{
    public Image image;
    
    public ImageCanvas()
    {
        new Command("Dimiss", Command.EXIT, 1);
    }
    
    public void paint(Graphics g) 
    {
        g.drawImage(image,0,0, Graphics.TOP|Graphics.LEFT);
    }
    
    public int getScreenType()
    {
        return 0;
    }
    
    /**
     * Runs whenever the view is left.
     */
    public void onHide() 
    {
    	// Leaving this screen hands the canvas back through AppController.
    	AppController.releaseCanvas();
    }

}
