/*
 * A stream connection that can also report the length of its content.
 */
package unnamed;

public interface ContentConnection extends StreamConnection {
    public abstract long getLength();
}
