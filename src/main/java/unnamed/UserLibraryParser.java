/*
 * An XmlHandler that reads the LibraryId attribute of a UserLibrary element into libraryId as a
 * long, which stays -1 if no such attribute is seen. Character data is gathered into textBuffer,
 * which is cleared at every start tag and not read elsewhere in this class.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class UserLibraryParser implements XmlHandler {

    public long libraryId = -1;
    private StringBuffer textBuffer = new StringBuffer();

    /**
     * Does nothing, so libraryId keeps any value from an earlier parse.
     */
    public final void reset() {
    }

    public final void startElement(String elementName, Hashtable attributes) {
        textBuffer.setLength(0);
        if ("UserLibrary".equals(elementName)) {
            Enumeration attributeNames = attributes.keys();
            while (attributeNames.hasMoreElements()) {
                String attributeName = (String) attributeNames.nextElement();
                String attributeValue = (String) attributes.get(attributeName);

                if (attributeName.equals("LibraryId")) {
                    // A non-numeric value makes Long.parseLong throw NumberFormatException, which
                    // leaves startElement uncaught.
                    libraryId = Long.parseLong(attributeValue);
                }
            }
            return;
        }
    }

    public final void characters(String text) {
        textBuffer.append(text);
    }

    public final void endElement(String elementName) {
    }
}
