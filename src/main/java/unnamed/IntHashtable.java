package unnamed;

/**
 * <p>
 * The <code>IntHashtable</code> class maps int keys to values of arbitrary
 * data type. Each key in a hashtable is unique.
 * </p>
 *
 * <p>
 * A value can be set into the hashtable via the {@link #put put} method
 * and retrieved through its key via the {@link #get get} method.
 * </p>
 *
 * <p>
 * Collisions are resolved by chaining entries within each bucket.
 * </p>
 *
 */
public final class IntHashtable {

    /**
     * The hash buckets.
     */
    private HashEntry[] buckets;

    /**
     * The number of items in this hashtable.
     */
    private int count;

    /**
     * The threshold at which to rehash the hashtable.
     */
    private int threshold;

    /**
     * @param initialCapacity minimal bucket size for the hashtable.
     */
    public IntHashtable(int initialCapacity) {
        // At least one bucket, so the modulo in put/get never divides by zero.
        initialCapacity = Math.max(1, initialCapacity);
        buckets = new HashEntry[initialCapacity];
        // Multiplication binds before the shift. Capacity 11 gives 33 >> 2 = 8; capacity 1 gives
        // 0, so the first put rehashes at once.
        threshold = initialCapacity * 3 >> 2; // 75% of capacity
    }

    /**
     * Rehashes the hashtable.
     */
    private void rehash() {
        int previousCapacity = buckets.length;
        HashEntry[] previousBuckets = buckets;

        // Doubling plus one keeps capacity odd, e.g. 1 -> 3 -> 7 -> 15. Threshold then becomes 2,
        // 5, 11.
        int capacity = previousCapacity * 2 + 1;
        HashEntry[] newBuckets = new HashEntry[capacity];

        /* 75% of capacity */
        threshold = capacity * 3 >> 2;
        buckets = newBuckets;

        // Existing entry objects are relinked rather than copied, so order within a bucket can
        // reverse.
        for (int i = previousCapacity; i-- > 0;) {
            for (HashEntry lastEntry = previousBuckets[i]; lastEntry != null;) {
                HashEntry e = lastEntry;
                lastEntry = lastEntry.next;
                // Clearing the sign bit keeps negative keys at a non-negative index. For example,
                // -1 becomes 2147483647.
                int index = (e.key & 0x7FFFFFFF) % capacity;
                e.next = newBuckets[index];
                newBuckets[index] = e;
            }
        }
    }

    /**
     * Adds a value to this hashtable. If the key already exists, its
     * value will be replaced with the given value.
     *
     * @param key
     *            the key
     * @param value
     *            the value to store
     * @return old value or null if it didn't exist
     */
    public final Object put(int key, Object value) {
        HashEntry[] localBuckets = buckets;
        int index = (key & 0x7FFFFFFF) % localBuckets.length;

        /* Insert value into the buckets */
        for (HashEntry entry = localBuckets[index]; entry != null; entry = entry.next) {
            // Replacing an existing key returns before the threshold check, so updates never
            // trigger a rehash.
            if (entry.key == key) {
                /* Subsitute the previous value */
                Object previousValue = entry.value;
                entry.value = value;
                return previousValue;
            }
        }

        /* We do rehash at insertion time */
        if (count >= threshold) {

            /* Rehash the table if the threshold is exceeded */
            rehash();
            // The index was computed against the old buckets, so the insert is redone. After a
            // rehash count is below the new threshold, so this recurses once.
            return put(key, value);
        } else {

            /* Creates the new entry. */
            HashEntry entry = new HashEntry();
            entry.key = key;
            entry.value = value;

            /* Adds it to the hashtable */
            entry.next = localBuckets[index];
            localBuckets[index] = entry;

            /* Increment the hashtable count. */
            count++;

            /* Success */
            return null;
        }
    }

    /**
     * Returns the value stored under the specified key.
     *
     * @param key
     *            the key
     * @return the value, <code>null</code> if the key was not found.
     */
    public final Object get(int key) {
        HashEntry[] localBuckets = buckets;
        for (HashEntry entry = localBuckets[(key & 0x7FFFFFFF) % localBuckets.length]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                return entry.value;
            }
        }
        // A stored null value and an absent key both return null.
        return null;
    }


}
