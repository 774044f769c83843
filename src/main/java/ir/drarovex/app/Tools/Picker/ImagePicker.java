package ir.drarovex.app.Tools.Picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import ir.drarovex.app.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or choose an image from the gallery, and hands the result back as a
 * file in the app's private "Pictures" directory. The camera writes into a file reserved before the
 * chooser opens (shared with the camera app through the FileProvider of authority
 * PACKAGE.fileprovider); a gallery image is copied into a new file.
 */
public class ImagePicker {

    public enum ImageSource {
        GALLERY,
        CAMERA
    }

    /** Request code of the chooser; the caller's type (0 to 255) is added to it. */
    private static final int REQUEST_CHOOSER = 0x3400;
    private static final String PREF_CAMERA_FILE = "ImagePicker_cameraFile";

    public static void openChooser(Activity activity, String title, int type) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, title);
        try {
            File photo = newPictureFile(activity);
            // The provider's path configuration must cover files/Pictures, or getUriForFile throws
            // IllegalArgumentException.
            Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
            // Kept in the preferences, as the app may be stopped while the camera is open.
            G.putString(PREF_CAMERA_FILE, photo.getAbsolutePath());
        } catch (IOException e) {
            // Without a file for the camera the chooser offers the gallery only.
            G.putString(PREF_CAMERA_FILE, "");
        }
        // With type 5 the request code is 0x3405 (13317). type must stay in 0 to 255 for
        // handleActivityResult to accept it.
        activity.startActivityForResult(chooser, REQUEST_CHOOSER + type);
    }

    /**
     * Does nothing for a result that is not the chooser's. A result without a content Uri comes from
     * the camera.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, ImagePickCallback callback) {
        // Codes outside 0x3400 to 0x34FF belong to other requests.
        if (requestCode < REQUEST_CHOOSER || requestCode > REQUEST_CHOOSER + 255) {
            return;
        }
        int type = requestCode - REQUEST_CHOOSER;
        Uri picked = data == null ? null : data.getData();
        ImageSource source = picked == null ? ImageSource.CAMERA : ImageSource.GALLERY;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(source, type);
            return;
        }
        try {
            File file;
            if (source == ImageSource.CAMERA) {
                file = getLastCameraFile(activity);
                // createTempFile already made the file, so it exists anyway; a length of 0 means
                // the camera never wrote to it.
                if (file == null || file.length() == 0) {
                    throw new IOException("the camera wrote no photo");
                }
            } else {
                // The file reserved for the camera stays unused.
                File reserved = getLastCameraFile(activity);
                if (reserved != null) {
                    reserved.delete();
                }
                file = newPictureFile(activity);
                InputStream in = activity.getContentResolver().openInputStream(picked);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            }
            callback.onImagePicked(file, source, type);
        } catch (Exception e) {
            // Catching Exception also sends errors from the content resolver, such as
            // FileNotFoundException, to the callback.
            callback.onImagePickerError(e, source, type);
        }
    }

    /**
     * The file reserved for the camera by the last openChooser, or null when none was.
     */
    public static File getLastCameraFile(Activity activity) {
        String path = G.getPrefString(PREF_CAMERA_FILE, "");
        // An empty string means openChooser reserved no camera file.
        return path.isEmpty() ? null : new File(path);
    }

    private static File newPictureFile(Activity activity) throws IOException {
        File dir = new File(activity.getFilesDir(), "Pictures");
        // mkdirs returns false when the directory already exists, so isDirectory is checked first.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Adds a random part between IMG_ and .jpg for a unique name, and creates the file empty.
        return File.createTempFile("IMG_", ".jpg", dir);
    }
}
