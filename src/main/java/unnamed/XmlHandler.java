package unnamed;

import java.util.Hashtable;

/**
 * Receives the parts of an XML reply as RemoteApi reads them.
 */
public interface XmlHandler
{
    public void startElement(String tagName, Hashtable attributes);

    public void characters(String text);

    public void endElement(String tagName);
}
