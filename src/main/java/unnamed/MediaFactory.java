package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

public final class MediaFactory
{
    private static int tempCounter;
    private static File cacheDir;
    
    static
    {
        String[] mimeMapping = new String[] { "audio/x-ms-wma", "audio/amr", "audio/midi", "audio/x-wav", "audio/sp-midi", "audio/mpeg" };
        String[] formats = new String[] { "apk", "file" };
    }
    
    /**
     * Creates cacheDir if it is missing, then copies the stream to media<N>.tmp, where N comes
     * from tempCounter. The first call after initCache therefore writes media0.tmp. The player is
     * built with deleteOnClose set.
     */
    public static Player createTempSource(InputStream stream, String mimeType)
    {
        if (!MediaFactory.cacheDir.exists())
        {
            MediaFactory.cacheDir.mkdirs();
            MediaFactory.cacheDir.exists();
        }
        final int index = MediaFactory.tempCounter;
        MediaFactory.tempCounter = index + 1;
        final File localFile = new File(MediaFactory.cacheDir, "media" + index + ".tmp");
        try
        {
            IoUtil.copy(stream, localFile);
        }
        catch (Exception e)
        {
            // a failed copy still yields a player for the file
        }
        return new TempFileMediaPlayer(localFile.getPath(), mimeType, index, true);
    }
    
    /**
     * Deletes each entry listed directly in the folder, then the folder itself; a path that is not
     * a directory is left alone.
     */
    private static void deleteRecursive(File folder)
    {
        if (folder.isDirectory())
        {
            File[] files = folder.listFiles();
            for (File file : files)
                file.delete();
            folder.delete();
        }
    }
    
    public static void clearCache()
    {
        deleteCacheDir();
    }
    
    private static void deleteCacheDir()
    {
        deleteRecursive(MediaFactory.cacheDir);
    }
    
    public static Player createSource(String locator)
    {
        String scheme = locator.substring(0, Math.min(7, locator.length())).toLowerCase();
        String mimeType = IoUtil.mimeTypeOf(locator);
        TempFileMediaPlayer player = null;
        if (!scheme.startsWith("file://")) {
           if (scheme.startsWith("http://")){
               // network locators are passed on unchanged
            } else if (scheme.startsWith("rtsp://")){
               
            } else {
                // anything else names a raw resource of the package
                if (scheme.startsWith("apk://"))
                    locator = locator.substring("apk://".length());
                if (locator.startsWith("/")) {
                	locator = locator.substring(1);
                }
                if (locator.startsWith("res/raw/")) {
                	locator = locator.substring("res/raw/".length());
                }
                int dot = locator.indexOf(46);
                String baseName = dot >= 0 ? locator.substring(0, dot) : locator;
                String resourceName = baseName.toLowerCase();
                AndroidBridgeActivity activity = DisplayContext.getActivity();
                int resourceId = activity.getResources().getIdentifier(resourceName, "raw", activity.getPackageName());
                player = new TempFileMediaPlayer(resourceId, mimeType, tempCounter ++);
            }
        } else {
            locator = locator.substring("file://".length());
        }
        return player == null ? new TempFileMediaPlayer(locator, mimeType, tempCounter ++, false) : player;
    }
    
    public static void initCache(String appName)
    {
        MediaFactory.tempCounter = 0;
        AndroidBridgeActivity context = DisplayContext.getActivity();
        // Gives <activity cache dir>/<safe app name>/media; deleting it right away removes files
        // left by an earlier run.
        String cachePath = "/" + IoUtil.safeName(appName) + "/" + "media";
        MediaFactory.cacheDir = new File(context.getCacheDir() + cachePath);
        deleteCacheDir();
    }
}
