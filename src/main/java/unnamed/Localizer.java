/*
 * Resolves screen text keys through a table that is loaded lazily on the first lookup. The lock on
 * get guards that single load. If /strings.txt is missing, the table stays empty and every key is
 * returned unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The string table: readable words for the keys the screens use, read once from /strings.txt
 * (one key=value a line, UTF-8). A key with no entry is shown as it is.
 */
public final class Localizer
{
    private static Hashtable table = null;

    private Localizer()
    {
    }

    public static synchronized String get(String key)
    {
        if (table == null)
            table = load();
        String value = (String) table.get(key);
        return value == null ? key : value;
    }

    private static Hashtable load()
    {
        Hashtable result = new Hashtable();
        InputStream in = Localizer.class.getResourceAsStream("/strings.txt");
        if (in == null)
            return result;
        try
        {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do
            {
                c = reader.read();
                // A line ends at '\n' or at end of stream, so a final line without a newline is
                // still used. '\r' is dropped, so CRLF files also work.
                if (c == '\n' || c == -1)
                {
                    String entry = line.toString();
                    int eq = entry.indexOf('=');
                    // Splits at the first '=', so a value may itself contain '='. Lines with no
                    // '=' or beginning with '=' are skipped, and a repeated key keeps its last
                    // value.
                    if (eq > 0)
                        result.put(entry.substring(0, eq), entry.substring(eq + 1));
                    line.setLength(0);
                }
                else if (c != '\r')
                {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        }
        catch (IOException e)
        {
            // Whatever entries were parsed before the error are still returned.
            Log.logException("Localizer: cannot read the string table", e);
        }
        return result;
    }
}
