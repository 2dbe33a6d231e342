/*
 * Shows one track's details: album art from AppController.imageFileCache or a default image, then
 * the title, artist and album centred in a bold font, with spacers between them. The constructor
 * sizes margin and textWidth from the form width, then cuts each text to that width before
 * formatting it. Back returns through Navigator.goBack.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

public final class TrackInfoForm extends Form implements CommandListener, ViewScreen
{

    public ImageItem albumArt = null;
    public StringItem titleItem = new StringItem("","");
    public StringItem albumItem = new StringItem("","");
    public StringItem artistItem = new StringItem("","");
    /**
     * margin and textWidth are static, so every instance shares them and each constructor rewrites
     * them; static truncateToWidth reads textWidth. Example: width 240 gives margin 12 and
     * textWidth 216.
     */
    public static int margin = 10;
    public static int textWidth = 20; // initialized/adjusted in constructor
    public Command backCommand = new Command(Localizer.get("Back"), Command.BACK, 2);
    public static Font bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public TrackInfoForm(String title, String artist, String album, String artUrl)
    {
        super(Localizer.get("Track_info"));

        // Must come before the truncation calls below, which measure against textWidth.
        margin = this.getWidth()/20;
        textWidth = this.getWidth()-2*margin;

        if (this.size() > 0)
            this.deleteAll();

        // Width is measured on the raw string, before Text.format is applied.
        String shortTitle = truncateToWidth(title);
        titleItem.setText(Text.format(shortTitle));

        String shortArtist = truncateToWidth(artist);
        artistItem.setText(Text.format(shortArtist));

        String shortAlbum = truncateToWidth(album);
        albumItem.setText(Text.format(shortAlbum));

        titleItem.setLayout(StringItem.LAYOUT_CENTER);
        titleItem.setFont(bodyFont);
        artistItem.setLayout(StringItem.LAYOUT_CENTER);
        artistItem.setFont(bodyFont);
        albumItem.setLayout(StringItem.LAYOUT_CENTER);
        albumItem.setFont(bodyFont);

        Image artworkImage = null;
        // A null from the cache falls back to the default album art.
        artworkImage = AppController.imageFileCache.getImage(artUrl);
        if (artworkImage==null)
        {
            artworkImage = Icons.defaultAlbumArt();
        }

        // The EXPAND and VEXPAND flags let the art take the spare space around it.
        albumArt = new ImageItem("", artworkImage, ImageItem.LAYOUT_CENTER|ImageItem.LAYOUT_EXPAND|ImageItem.LAYOUT_VEXPAND, null);
        
        // A 12-pixel spacer sits above the art and 2-pixel spacers separate the text rows.
        this.append(new Spacer(getWidth(), 12));
        this.append(albumArt);
        this.append(new Spacer(getWidth(), 2));
        this.append(titleItem);
        this.append(new Spacer(getWidth(), 2));
        this.append(artistItem);
        this.append(new Spacer(getWidth(), 2));
        this.append(albumItem);
        
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    /**
     * Cuts a string by average glyph width, not exact measurement. Example: 30 chars measuring 300
     * pixels average 10; with textWidth 216, trimLen is 21, so 18 chars plus "..." remain. The
     * string is returned unchanged when it fits or when trimLen is 3 or less. The average is
     * rounded up, so trimLen stays below the length of a string that does not fit.
     */
    private static String truncateToWidth(String orig)
    {
        String str = orig;
        // An empty string has width 0 and never enters this branch, so the division below never
        // divides by zero.
        if (bodyFont.stringWidth(orig) > textWidth)
        {
            int avgCharWidth = (bodyFont.stringWidth(orig) + orig.length() - 1)/orig.length();
            Log.log("avgCharWidth: "+avgCharWidth);
            int trimLen = textWidth/avgCharWidth;
            Log.log("end "+trimLen);
            String ellipsis = new String(" ");
            String buffer = null;
            if ((trimLen-3) > 0)
            {
                buffer = orig.substring(0,trimLen-3);
                Log.log("str: "+buffer);
                str = buffer + "...";
                Log.log("str: "+str);
            }
        }
        return str;
    }
        
    public void onHide()
    {
    }
    
    public void commandAction(Command c, Displayable s)
    {
        if (c == backCommand)
        {
        	Navigator.goBack();
        }
        
    }
    
    public int getScreenType()
    {
        return 8;
    }

}
