package unnamed;

/**
 * Hashentry for our hashtable
 *
 * @hide
 */
public final class HashEntry {
	
    /**
     * Key of the attribute.
     */
    public int key;

    /**
     * Value of the attribute.
     */
    public Object value;

    /**
     * Linked list to next attribute.
     */
    public HashEntry next;
}
