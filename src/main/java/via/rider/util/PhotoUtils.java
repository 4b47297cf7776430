/*
 * Prepares camera, gallery and crop intents for images and resolves the paths of their results.
 * Each intent is started through ActivityResultStarter with a fixed request code, so the caller
 * decides which component receives the result. A null starter means the intent is built but never
 * started. The camera writes into a temp file in the app's internal files directory, exposed
 * through the app's FileProvider.
 */
package via.rider.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;

import via.rider.ViaRiderApplication;

import zurich.pikmi.R;

public class PhotoUtils {

    public interface ActivityResultStarter {
        void startActivityForResult(Intent intent, int requestCode);
    }

    private static  File createTempImageFile(Context context) throws IOException {
        // The prefix is formatted with the current time in milliseconds. createTempFile then adds
        // its own unique digits before .jpg and throws IllegalArgumentException for a prefix
        // shorter than three characters.
        String fileNamePrefix = String.format(context.getString(R.string.photo_name), System.currentTimeMillis());
        return File.createTempFile(fileNamePrefix, ".jpg", (ViaRiderApplication.getInstance()).getFilesDir());
    }

    /**
     * Returns null when the temp file cannot be created; only the stack trace is printed, so
     * callers must handle the null.
     */
    public static Uri getImageUri(Context context) {
        Uri uri = null;
        try {

            File imageFile = createTempImageFile(context);
            imageFile.mkdirs();
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "zurich.pikmi.fileprovider", imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = null;
        // The result stays null when the extension has no known MIME type.
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static Uri captureImage(Activity activity, Uri capturedImageUri, PhotoUtils.ActivityResultStarter starter) {
        // Without mounted external storage, nothing is launched and the caller's capturedImageUri
        // comes back unchanged. Otherwise a fresh temp-file URI replaces it, and callers must keep
        // that URI to read the photo later.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            capturedImageUri = PhotoUtils.getImageUri(activity);
            Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // The grant flags let the camera app write to the FileProvider URI passed as
            // EXTRA_OUTPUT.
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            if (starter != null) {
                starter.startActivityForResult(intentCamera, 11);
            }
        }
        return capturedImageUri;
    }

    public static String getFilePath(Context context, Uri uri) {
        String filePath = null;

        if (uri != null)
        {
            // The path is taken from the DATA column of the first row. When the row or the column
            // is missing, the URI's own path is used instead.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null  && cursor.moveToFirst())
            {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0)
                {
                    filePath = cursor.getString(columnIndex);
                }
                else
                {
                    filePath = uri.getPath();
                }
            }
            else
            {
                filePath = uri.getPath();
            }
            if (cursor != null)
            {
                cursor.close();
            }

            if (!TextUtils.isEmpty(filePath))
            {
                // Anything but a video is returned as the decoded uri; a video keeps its path
                String mimeType = getMimeType(filePath);
                // For example, a path ending in .jpg maps to image/jpeg, so the decoded URI string
                // is returned in place of the path.
                if (mimeType == null || !mimeType.contains("video"))
                {
                    return Uri.decode(uri.toString());
                }
            }
        }
        return filePath;

    }

    public static void cropImage(Activity activity,Uri uri, PhotoUtils.ActivityResultStarter starter){

        // A null URI returns silently without building or starting anything.
        if(uri == null){
            return;
        }

        CropImage.ActivityBuilder cropper = CropImage.activity(uri);
        // The fixed 1:1 ratio forces a square crop.
        cropper.setFixAspectRatio(true);
        cropper.setAspectRatio(1, 1);
        Intent cropIntent = cropper.getIntent(activity);
        if(starter != null) {
            starter.startActivityForResult(cropIntent,203);
        }
    }

    public static void pickImage(Activity activity,PhotoUtils.ActivityResultStarter starter){
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if(starter != null) {
            starter.startActivityForResult(intent,10);
        }
    }

    public static Bitmap captureViewBitmap(View view) {
        // The drawing cache is copied into a new bitmap before the cache is destroyed, so the
        // snapshot stays valid. Returns null when no cache could be built.
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.buildDrawingCache();
        if (view.getDrawingCache() == null)
            return null;
        Bitmap snapshot = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return snapshot;
    }
}
