package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the media cache.
 */
public final class IoUtil {

    // Extension and MIME type pairs; anything else is taken as audio/midi, as SoundPlayerPool does.
    private static final String[] MIME_TYPES = { "wav", "audio/x-wav", "mp3", "audio/mpeg", "amr", "audio/amr",
            "aac", "audio/aac", "ogg", "audio/ogg", "wma", "audio/x-ms-wma" };

    public static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    public static String mimeTypeOf(String locator) {
        String extension = locator.substring(locator.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < MIME_TYPES.length; i += 2) {
            if (MIME_TYPES[i].equals(extension)) {
                return MIME_TYPES[i + 1];
            }
        }
        return "audio/midi";
    }

    /**
     * Replaces every character that is not a letter, digit, '.', '_' or '-'; null gives "null".
     */
    public static String safeName(String name) {
        return String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
