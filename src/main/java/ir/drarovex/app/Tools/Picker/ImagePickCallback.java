package ir.drarovex.app.Tools.Picker;

import java.io.File;

/**
 * What ImagePicker.handleActivityResult reports for a pick started by ImagePicker.openChooser. type
 * is the value given to openChooser.
 */
public interface ImagePickCallback {

    /**
     * A result without a Uri, as after a cancel with no data, reports source as CAMERA.
     */
    void onCanceled(ImagePicker.ImageSource source, int type);

    void onImagePicked(File imageFile, ImagePicker.ImageSource source, int type);

    void onImagePickerError(Exception e, ImagePicker.ImageSource source, int type);
}
