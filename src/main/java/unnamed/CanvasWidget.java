package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A rectangle of a canvas that paints itself; the now-playing screen's labels, art and progress
 * bar are widgets. tick() advances an animated widget by one step.
 */
public abstract class CanvasWidget
{
    /** The canvas the widget is drawn on. */
    protected GameCanvas canvas;
    public int x;
    public int y;
    public int width;
    public int height;

    public CanvasWidget(GameCanvas p, int x, int y, int width, int height)
    {
        this.canvas = p;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public abstract void paint(Graphics g);

    public void tick()
    {
    }
}
