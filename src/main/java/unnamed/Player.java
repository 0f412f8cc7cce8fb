/*
 * Contract for playable media: seeking, an int position setting, start, stop, state query and
 * close.
 */
package unnamed;

public interface Player
{
    long seekTo(long time) throws PlayerException;
    
    void setPosition(int position);
    
    void close();
    
    int getState();
    
    void start() throws PlayerException;
    
    void stop() throws PlayerException;
}
