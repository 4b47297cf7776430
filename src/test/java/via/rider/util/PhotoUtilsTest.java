/*
 * Walks the photo flow of PhotoUtils from an EditCreditCardActivity host. The options dialog from
 * DialogHelper starts either the camera or the gallery, a picked image is sent to the cropper, and
 * getFilePath turns content URIs into paths. Every start goes through an ActivityResultStarter
 * bound to the activity, so the shadow activity records each intent with its request code.
 */
package via.rider.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import via.rider.activities.EditCreditCardActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoUtilsTest {

    /** A gallery whose rows name files by their path. */
    public static class Gallery extends ContentProvider {
        /**
         * Answers any query with one row whose value is a DCIM path ending in the URI's last
         * segment. MatrixCursor rejects a row whose length differs from the column count, so only
         * one-column projections work.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment()});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void photoOptionsTakePickCropAndReadPath() {
        EditCreditCardActivity activity = Robolectric.buildActivity(EditCreditCardActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoUtils.ActivityResultStarter starter = activity::startActivityForResult;
        // Option 0 takes a photo, and any other option picks one from the gallery.
        DialogHelper.showPhotoOptions(activity, index -> {
            if (index == 0)
                PhotoUtils.captureImage(activity, null, starter);
            else
                PhotoUtils.pickImage(activity, starter);
        }, null);

        Dialog options = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the option list as its first child; clicking its first
        // row takes the camera route.
        ViewGroup list = (ViewGroup) ((ViewGroup) options.findViewById(android.R.id.content)).getChildAt(0);
        list.getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(11, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write to a .jpg URI under the app's file provider authority.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("zurich.pikmi.fileprovider", photo.getAuthority());
        assertTrue(photo.getLastPathSegment().endsWith(".jpg"));

        // This dialog's listener always picks, and here its second row is clicked; the gallery
        // intent uses ACTION_PICK with request code 10.
        DialogHelper.showPhotoOptions(activity, index -> PhotoUtils.pickImage(activity, starter), null);
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        assertEquals(10, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        Uri picked = Uri.parse("content://gallery.test/images/cat.jpg");
        PhotoUtils.cropImage(activity, picked, starter);
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // Creating the cropper with the crop intent already finishes it with RESULT_OK and hands
        // back the picked URI as its data.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertEquals(picked, shadowOf(cropper).getResultIntent().getData());

        // With the provider registered, an images URI still comes back as the URI text, while a
        // video URI resolves to the provider's path column.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        assertEquals(picked.toString(), PhotoUtils.getFilePath(activity, picked));
        assertEquals("/sdcard/DCIM/clip.mp4", PhotoUtils.getFilePath(activity, Uri.parse("content://gallery.test/video/clip.mp4")));
    }
}
