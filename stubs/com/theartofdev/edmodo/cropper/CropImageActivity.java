/* Stand-in for Android-Image-Cropper's CropImageActivity: returns the picked image uncropped. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        // Always RESULT_OK, as no screen is shown that the user could cancel.
        setResult(RESULT_OK, new Intent().setData(source));
        finish();
    }
}
