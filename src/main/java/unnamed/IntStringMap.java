/*
 * Hash table from int keys to objects, using separate chaining. put replaces the value of an
 * existing key and returns the old one; otherwise it prepends a node to the key's bucket. Once the
 * count reaches three quarters of the table size, the table grows to 2n+1 buckets and every node
 * is relinked before the insert.
 */
package unnamed;

public final class IntStringMap {

    private Node[] buckets;
    private int count;
    private int threshold;

    public IntStringMap(int capacity) {
        // Capacity is at least 1, so the modulo in bucket lookups never divides by zero.
        capacity = Math.max(1, capacity);
        buckets = new Node[capacity];
        threshold = capacity * 3 >> 2;
    }

    private void rehash() {
        int length = buckets.length;
        Node[] oldBuckets = buckets;
        int newLength = length * 2 + 1;
        Node[] newBuckets = new Node[newLength];

        threshold = newLength * 3 >> 2;
        buckets = newBuckets;
        int oldBucketIndex = length;
        while (--oldBucketIndex >= 0) {
            Node current = oldBuckets[oldBucketIndex];
            while (current != null) {
                Node next = current.next;
                // Masking off the sign bit keeps the index non-negative for negative keys.
                int bucketIndex = (current.value & 0x7FFFFFFF) % newLength;
                current.next = newBuckets[bucketIndex];
                newBuckets[bucketIndex] = current;
                current = next;
            }
        }
    }

    public final Object put(int key, Object newValue) {
        Node[] buckets = this.buckets;
        int bucketIndex = (key & 0x7FFFFFFF) % buckets.length;
        Node node = buckets[bucketIndex];
        Object previousValue;
        while (node != null) {
            if (node.value == key) {
                previousValue = node.data;
                node.data = newValue;
                return previousValue;
            }
            node = node.next;
        }
        // Example: capacity 4 sets threshold 3; the fourth new key finds count 3, grows the table
        // to 9 buckets with threshold 6, and is inserted by the recursive call.
        if (count >= threshold) {
            rehash();
            previousValue = put(key, newValue);
        } else {
            node = new Node();
            node.value = key;
            node.data = newValue;
            node.next = buckets[bucketIndex];
            buckets[bucketIndex] = node;
            count++;
            previousValue = null;
        }
        return previousValue;
    }

    public final Object get(int key) {
        Node[] buckets = this.buckets;
        int bucketIndex = (key & 0x7FFFFFFF) % buckets.length;
        Node current = buckets[bucketIndex];
        while (current != null) {
            if (current.value == key)
                return current.data;
            current = current.next;
        }
        return null;
    }
}
