package unnamed;

/**
 * String helpers shared by the screens.
 */
public final class Text
{
    public static final String separator = "/";

    /** name of the signed-in user, used for the log folder */
    public static String userName = null;

    private Text()
    {
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The text a list row or label shows: null becomes "", surrounding blanks are dropped.
     */
    public static String format(String s)
    {
        return s == null ? "" : s.trim();
    }

    public static boolean isValidId(long id)
    {
        return id > 0;
    }

    /**
     * A file name for the cache made from a URL: every character but letters, digits and '.'
     * becomes '_'.
     */
    public static String toFileName(String url)
    {
        if (isEmpty(url))
            return "";
        StringBuffer name = new StringBuffer();
        for (int i = url.indexOf("://") + 1; i < url.length(); i++)
        {
            char c = url.charAt(i);
            boolean keep = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.';
            name.append(keep ? c : '_');
        }
        return name.toString();
    }
}
