package IC;

/** Simple data class for call stack entries
 */
public class CallStackEntry
{
    /**
     * Both fields are set only by the constructor, and no setters exist.
     */
    Function function;
    errorInfo info;
    CallStackEntry(Function f, errorInfo i)
    {
        function = f;
        info = i;
    }

    /** Returns information about where the function was called from
     */
    public errorInfo info()
    {
        return info;
    }
    /** Returns the function that was called
     */
    public Function function()
    {
        return function;
    }
}
