/*
 * Each test opens the chooser through openChooser, which builds a fresh activity and records the
 * started chooser intent with its request code. The test then passes a result to
 * ImagePicker.handleActivityResult and checks what the shared callback wrote into reports and
 * picked. The reserved camera file exists once the chooser is open, so getLastCameraFile is read
 * after openChooser. Only the request code taken from the started intent gets a report; the code
 * 1000 used in the last test gets none.
 */
package ir.drarovex.app.Tools.Picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import ir.drarovex.app.Backend;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The picker the avatar, ticket attachment and passport image rest on: what it starts, and the file it
 * hands back for a camera photo, a gallery image or a cancelled pick.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * Set by openChooser; the same activity must later be passed to getLastCameraFile and
     * handleActivityResult.
     */
    private Activity activity;
    /**
     * One entry per callback call, written as kind, source and type, so a whole sequence can be
     * compared as one string, e.g. "[canceled CAMERA 0, error CAMERA 0]".
     */
    private final ArrayList<String> reports = new ArrayList<>();
    /**
     * Set only by onImagePicked; stays null when a pick is canceled or fails.
     */
    private File picked;

    private final ImagePickCallback callback = new ImagePickCallback() {
        @Override
        public void onCanceled(ImagePicker.ImageSource source, int type) {
            reports.add("canceled " + source + " " + type);
        }

        @Override
        public void onImagePicked(File imageFile, ImagePicker.ImageSource source, int type) {
            picked = imageFile;
            reports.add("picked " + source + " " + type);
        }

        @Override
        public void onImagePickerError(Exception e, ImagePicker.ImageSource source, int type) {
            reports.add("error " + source + " " + type);
        }
    };

    private ShadowActivity.IntentForResult openChooser() throws Exception {
        Backend.forgetFileProviderRoots();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The 0 given here comes back as the type argument of every callback, which is the
        // trailing 0 in each expected report.
        ImagePicker.openChooser(activity, "تصویر", 0);
        // The chooser is started for a result; its request code is what handleActivityResult is
        // later given to be recognised.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void chooserOffersGalleryAndCameraWithAReservedFile() throws Exception {
        ShadowActivity.IntentForResult started = openChooser();
        Intent gallery = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The camera intent is offered as the first of the chooser's initial intents, next to the
        // gallery intent.
        Intent camera = (Intent) started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("image/*", gallery.getType());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The file is reserved before any photo is taken, so the camera can write straight into it
        // through the content Uri above.
        assertTrue(ImagePicker.getLastCameraFile(activity).exists());
    }

    @Test
    public void cameraPhotoIsHandedBackAsTheReservedFile() throws Exception {
        ShadowActivity.IntentForResult started = openChooser();
        File reserved = ImagePicker.getLastCameraFile(activity);
        // Writes bytes into the reserved file as a camera app would, before the result comes back.
        FileOutputStream out = new FileOutputStream(reserved);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // An OK result with no data intent is read as a camera photo, and the file handed back is
        // the reserved one itself.
        ImagePicker.handleActivityResult(started.requestCode, Activity.RESULT_OK, null, activity, callback);
        assertEquals("[picked CAMERA 0]", reports.toString());
        assertEquals(reserved, picked);
    }

    @Test
    public void galleryImageIsCopiedIntoAFileAndTheReservedOneRemoved() throws Exception {
        ShadowActivity.IntentForResult started = openChooser();
        File reserved = ImagePicker.getLastCameraFile(activity);
        Uri image = Uri.parse("content://media/external/images/media/7");
        // Gives the content resolver bytes for this Uri, so the picker's copy has something to
        // read.
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{4, 5, 6}));
        // A data Uri in the result makes this a gallery pick rather than a camera one.
        ImagePicker.handleActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(image), activity, callback);
        assertEquals("[picked GALLERY 0]", reports.toString());
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(picked.toPath()));
        // Once a gallery image is picked, the unused reserved camera file is deleted.
        assertFalse(reserved.exists());
    }

    @Test
    public void cancelledOrEmptyPicksAreReportedAndOtherResultsIgnored() throws Exception {
        ShadowActivity.IntentForResult started = openChooser();
        // A request code the chooser did not use is ignored and adds nothing to reports.
        ImagePicker.handleActivityResult(1000, Activity.RESULT_OK, null, activity, callback);
        // A cancel is reported with CAMERA as its source, even though no source was chosen.
        ImagePicker.handleActivityResult(started.requestCode, Activity.RESULT_CANCELED, null, activity, callback);
        // After the cancel, with nothing written into the reserved file, the same null-data OK
        // result that the camera test reads as a photo ends in an error here.
        ImagePicker.handleActivityResult(started.requestCode, Activity.RESULT_OK, null, activity, callback);
        assertEquals("[canceled CAMERA 0, error CAMERA 0]", reports.toString());
    }
}
