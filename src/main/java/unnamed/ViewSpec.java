package unnamed;

/**
 * What a screen's createModel describes: its list kind and, for track lists, the column count.
 */
public final class ViewSpec
{
    public int kind;
    public int columns;

    public ViewSpec(int kind)
    {
        this(kind, 0);
    }

    public ViewSpec(int kind, int columns)
    {
        this.kind = kind;
        this.columns = columns;
    }
}
