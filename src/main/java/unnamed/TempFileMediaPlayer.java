/*
 * Player backed by an AudioPlayer that plays either a file path or an int resource id. The path
 * form can delete its file once it is released.
 */
package unnamed;

import java.io.File;

public final class TempFileMediaPlayer extends BasePlayer
{
    private final AudioPlayer player;
    private final String filePath;
    private final boolean deleteOnClose;
    
    public TempFileMediaPlayer(String path, String mime, int looping, boolean deleteOnClose)
    {
        super(mime, looping);
        this.filePath = path;
        this.deleteOnClose = deleteOnClose;
        this.player = new AudioPlayer(this, mime, path);
    }
    
    public TempFileMediaPlayer(int uri, String mime, int looping)
    {
        super(mime, looping);
        this.filePath = null;
        deleteOnClose = false;
        this.player = new AudioPlayer(this, mime, uri);
    }
    
    @Override
    public final long seekTo(long time) throws PlayerException
    {
        try
        {
            setMediaTime();
            if (!player.seekTo(time))
                time = 0L;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            time = 0L;
        }
        // Returns the given time on success and 0 if anything fails, a state that cannot seek
        // included.
        return time;
    }

    @Override
    public final void setPosition(int position)
    {
        // Sets loopCount, which doStart reads; -1 means loop forever.
        setLoopCount(position);
    }
    
    @Override
    public final void release() throws Exception
    {
        int closed = 0;
        // The file is deleted only when the player was closed here, so a player in state 0 keeps
        // its file.
        if (getState() != 0)
        {
            player.close();
            closed = 1;
        }
        if (closed != 0 && this.deleteOnClose)
            (new File(this.filePath)).delete();
    }
    
    @Override
    public final void doStart() throws Exception
    {
        // Does nothing when the state is already 400; a loopCount of -1 makes AudioPlayer loop.
        if (getState() != 400)
            player.start(super.loopCount == -1);
    }
    
    @Override
    public final void doStop() throws Exception
    {
        player.stop();
    }
    
    @Override
    public final int getState()
    {
        // player is still null while AudioPlayer's constructor runs, because this is passed to it
        // before the field is assigned; 100 is returned in that case.
        return player != null ? player.getStateValue() : 100;
    }
}
