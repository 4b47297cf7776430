/*
 * Stand-in for Android-Image-Cropper's CropImage (builder setFixAspectRatio, setAspectRatio).
 * It crops nothing: its activity hands the picked image back uncropped.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static class ActivityBuilder {
        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Fix the aspect ratio. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            // Dropped, like the ratio below; the real builder passes both to its crop screen.
            return this;
        }

        /** The aspect ratio. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            return this;
        }

        public Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class)
                    .putExtra(CROP_IMAGE_EXTRA_SOURCE, source);
        }
    }
}
