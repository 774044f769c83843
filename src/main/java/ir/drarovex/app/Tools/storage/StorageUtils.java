package ir.drarovex.app.Tools.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class StorageUtils {

    /**
     * The local copy of the user's avatar, in the app's private files directory.
     */
    public static File getAvatarFile(Context context) {
        // A fixed name in a fixed directory, so every call returns the same path.
        return new File(context.getFilesDir(), "avatar.jpg");
    }
}
