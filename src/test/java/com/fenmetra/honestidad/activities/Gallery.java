package com.fenmetra.honestidad.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ImageView;

import com.fenmetra.honestidad.R;
import com.fenmetra.honestidad.TestBackend;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * A gallery app on the device: the profile screens' photo button picks a picture from it, and the
 * picture is cropped in the screen's crop dialog. Or the button is asked for a photo from the camera.
 */
class Gallery {

    /** With the camera permission denied and storage granted, taps the photo and chooses to take one. */
    static void takePhotoWithoutCamera(Activity activity, int photoId) {
        // With the camera denied and storage granted, the tap reaches the options and the camera
        // path meets the refusal.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(photoId).performClick();
        // Item 0 of the options is taking a photo; item 1 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    /** Taps the photo, chooses the gallery, answers with a 60x40 picture and accepts the crop. */
    static void pickAndCrop(Activity activity, int photoId) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        File picture = new File(activity.getCacheDir(), "foto.png");
        // A real 60x40 PNG in the cache dir, so the crop view has an image to decode.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picture);

        activity.findViewById(photoId).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(1);
        // The result answers the intent the screen itself started, so it matches the request.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Dialog crop = ShadowDialog.getLatestDialog();
        ImageView cropView = crop.findViewById(R.id.cropImageView);
        // The picture reaches the crop view asynchronously, and accepting before it has a drawable
        // would crop nothing.
        TestBackend.await(() -> cropView.getDrawable() != null);
        crop.findViewById(R.id.accept).performClick();
    }
}
