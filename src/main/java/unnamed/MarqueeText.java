package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A component that scrolls the text if it's too wide to fit in one line.
 * Very useful for song names and other text such as artist names.
 */
public final class MarqueeText extends CanvasWidget {

  /** The text to display. */
  private String text;
  /** Text font. */
  private Font font;
  /** Text color. */
  private RgbColor color;
  /**
   * Maximum scroll position.
   * Equals to the end position of the text.
   */
  private int scrollPos;
  /** The offset that determines the start of the visible string. */
  private int scrollOffset;
  /**
   * The number of visible characters.
   *
   * @see #prepareScroll
   */
  private int visibleChars;
  /** Marks whether the text should scroll. */
  private boolean scrolling;
  /** Marks the scrolling direction. */
  private boolean scrollForward;
  /** Marks the component centering value. */
  public boolean centered = false;

  /**
   * Creates new MarqueeText at the specified coordinates with specified text and font.
   *
   * @param x the x-coordinate 
   * @param y the y-coordinate
   * @param width the width of the component
   * @param height the height of the component
   * @see #setText
   */
  public MarqueeText(GameCanvas p, int x, int y, int width,
                      int height, String text, Font font, RgbColor col, boolean shouldScroll, boolean centered) {
    super(p, x, y, width, height);
    this.centered = centered;
    scrollForward = true;
    scrolling = shouldScroll;	
    this.text = new String(text);
    this.font = font;
    color = col;
    // prepareScroll reads the font and width, so it must run after both are set.
    prepareScroll();
  }

  /**
   * Paints this component at {x, y} position.
   *
   * @see CanvasWidget#paint
   */
  public final void paint(Graphics g) {
    int prevColor = g.getColor();
    g.setFont(font);
    g.setColor(color.red, color.green, color.blue);
    if(centered) {
      // When centered, x is the horizontal middle, so the clip starts half a width to its left.
      g.setClip(x - width/2, y, width, height);
      g.drawString(getVisibleText(), x, y, Graphics.HCENTER | Graphics.TOP);
    } else {
      g.setClip(x, y, width, height);
      g.drawString(getVisibleText(), x, y, Graphics.LEFT | Graphics.TOP);
    }
    // Only the colour is restored; the font and clip stay as set here.
    g.setColor(prevColor);
  }

  /**
   * Clock tick.
   * Text is only scrolled if it should, i.e. it's longer than the width of the view.
   *
   * @see CanvasWidget#tick
   * @see #isOverflowing
   */
  public final void tick() {
    // Scrolling happens only while the text overflows and scrollPos is positive; otherwise the
    // offset is held at 0.
    if(scrolling) {
      if((isOverflowing()) && (scrollPos > 0)) {
        // At either end, the direction flips and the offset is nudged back into range. That tick
        // does not advance the text.
        if((scrollPos < scrollOffset) || (scrollPos >= text.length())) { //reached the end
          scrollForward = !scrollForward;

          if (scrollPos < scrollOffset) { --scrollOffset; }
          else if(scrollPos > text.length()) { ++scrollOffset; }
          else { scrollOffset = 0; }
          return;
        }
        if(scrollForward) {
          ++scrollOffset;
        } else if(scrollOffset > 0) {
          --scrollOffset;
          // Reaching offset 0 while moving back flips the direction to forward again.
          if(scrollOffset == 0) {
            scrollForward = !scrollForward;
            return;
          }
        }
      } else {
        scrollOffset = 0;
      }
    }
  }

  /**
   * Returns the visible portion of text.
   *
   * @return  the visible portion of text
   * @see     #paint
   */
  private String getVisibleText() {
    String retval = null;
    if((isOverflowing()) && scrolling) {
      // The window is visibleChars characters starting at scrollOffset.
      int len = scrollOffset + visibleChars;
      if(len < text.length()) {
        retval = text.substring(scrollOffset, (scrollOffset + visibleChars));
      }
    } else {
      retval = text;
    }
    return retval;
  }

  /**
   * Changes the text to display and resets scrolling.
   *
   * @param str the text to display next
   */
  public final void setText(String str) {
    this.text = str;
    scrollOffset = 0;
    scrollForward = true;
    // prepareScroll pads the new text again if it overflows.
    prepareScroll();
  }

  /**
   * Checks wether text overflows component's width.
   *
   * @return  true if text overflows component's bounds, false if it's visible in full
   */
  public final boolean isOverflowing() {
    int fontw = font.stringWidth(text);
    // A width exactly equal to the component width counts as overflowing.
    return (fontw >= width) ? true : false;
  }

  /**
   * Prepares the visible text and scroll position length.
   * The number of characters that will be displayed is estimated from the average
   * character width and used to compute the end of the scroll position.
   * Overflowing text is padded with spaces on both sides.
   */
  private void prepareScroll() {
    int fontw = font.stringWidth(text);
    // Example: text of 20 characters that is 160 px wide gives an average of 8 px. In a 100 px
    // widget that makes visibleChars 12 and scrollPos 20 - 12 - 2 = 6. Empty text counts 1 px.
    int smallweight = text.length() == 0 ? 1 : fontw / text.length();
    visibleChars = width / smallweight;
    scrollPos = text.length() - visibleChars - 2;

    if(isOverflowing()) {
      text = "     " + text + "     ";
      // The +10 covers the five spaces added on each side. In the example above, scrollPos becomes
      // 16 and the text length becomes 30.
      scrollPos += 10;
    }
  }

}
