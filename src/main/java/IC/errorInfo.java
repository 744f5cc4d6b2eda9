package IC;

/** Provides the location in the source of an object,
 * for use in error reports.
 */
public interface errorInfo {
	/**
	 * Offset into the input returned by getInput; the two together locate the object.
	 */
	public int getPtr();
	/** Return the input containing the code of this object.
	 */
	public Input getInput();
}
