/*
 * Singly linked list entry carrying an int, an object and the next entry.
 */
package unnamed;

public final class Node
{
    public int value;
    public Object data;
    public Node next;
}
