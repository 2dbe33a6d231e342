/* Stand-in for the phone's JSR-120 messaging API, which Maven Central does not serve: only what the app calls. */
package javax.wireless.messaging;

public interface Message
{
    String getAddress();
}
