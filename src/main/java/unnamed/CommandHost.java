/*
 * Implemented by screens such as UserHistoryList to supply the ViewSpec that describes them.
 */
package unnamed;

public interface CommandHost
{
    public ViewSpec createModel();
}
