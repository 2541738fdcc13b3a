/*
 * Returns the app-specific external files directory for a type, falling back to internal storage.
 */
package am.example.printer.util;

import android.content.Context;

import java.io.File;

public class FileUtils {
    public static File getExternalFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        // External storage can be unavailable, giving null, so callers always get a directory.
        if (dir == null) dir = context.getFilesDir();
        return dir;
    }
}
