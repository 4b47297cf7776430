/*
 * Profile screens get their layout and toolbar from subclasses, show the current rider's stored
 * photo, and open a camera-or-gallery choice when the photo is tapped. Results arrive in
 * onActivityResult: a captured or picked image goes on to cropping, and the cropped result is
 * stored under the rider's id and shown. Play services callbacks are stubs: onStart reports a
 * connection, and requestApiClient succeeds at once. updateProfile sends the edited profile and
 * hands the answer to the listener.
 */
package via.rider.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.request.UpdateProfileRequest;
import via.rider.frontend.response.ProfileUpdateResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.listeners.ApiClientCallback;
import via.rider.model.UserPhoto;
import via.rider.repository.UserPhotoRepository;
import via.rider.util.DialogHelper;
import via.rider.util.PhotoUtils;
import zurich.pikmi.R;

/**
 * Base of the screens that show and edit the rider's profile: their layout and toolbar, the
 * rider's photo (taken or picked, then cropped), locked fields, and saving the profile.
 */
public abstract class BaseProfileActivity extends BaseActivity {

    /** Told how a profile save went. */
    public interface ProfileUpdateListener {
        void onSuccess(ProfileUpdateResponse response);

        void onError(APIError error);
    }

    private static final ViaLogger logger = ViaLogger.getLogger(BaseProfileActivity.class);

    protected ImageView userPhotoView;
    protected final View.OnClickListener photoClickListener = v -> openPhotoEditor();
    /**
     * The camera's target uri, kept here because the crop step reads it from this field rather
     * than from the result intent.
     */
    private Uri capturedImageUri;

    public abstract int getLayoutRes();

    public abstract int getToolbarId();

    protected abstract int getNavigationIcon();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        Toolbar toolbar = findViewById(getToolbarId());
        // Set as the action bar before its icon is set.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getNavigationIcon());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Play services is not on this device: the API client counts as connected on every start.
        onApiClientConnected(null);
    }

    public void onApiClientConnected(Bundle bundle) {
    }

    public void onApiClientConnectionFailed(ConnectionResult connectionResult) {
    }

    protected void requestApiClient(ApiClientCallback callback, RequestFailureInvestigation investigation) {
        // Completes synchronously with success, so callers never wait.
        callback.onComplete(true);
    }

    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    protected Locale getDisplayLocale() {
        // The first of the configuration's locales, the one the UI prefers.
        return getResources().getConfiguration().getLocales().get(0);
    }

    /** Shows the rider's stored photo, if any. */
    protected void setupDefaultLogo(Bundle savedInstanceState) {
        userPhotoView = findViewById(R.id.ivUserPhoto);
        userPhotoView.setOnClickListener(photoClickListener);
        showStoredPhoto();
    }

    /** Looks the photo up by the rider's id: on setup, and again once the account has loaded (no id before). */
    protected void showStoredPhoto() {
        // Uses the current user id, which is null before the account has loaded; that is why the
        // lookup is repeated later.
        String path = new UserPhotoRepository(this).get(getCurrentUserId());
        if (path != null) {
            showPhoto(Uri.parse(path));
        }
        // Hides the photo when nothing is stored.
        setLogoVisible(path != null);
    }

    /** Whether the rider's photo (rather than a default logo) shows; subclasses switch their views. */
    protected void setLogoVisible(boolean visible) {
    }

    protected void openPhotoEditor() {
        DialogHelper.showPhotoOptions(this, index -> {
            // Option 0 takes a photo into a new uri; any other option picks one from the gallery.
            if (index == 0) {
                capturedImageUri = PhotoUtils.captureImage(this, PhotoUtils.getImageUri(this), this::startActivityForResult);
            } else {
                PhotoUtils.pickImage(this, this::startActivityForResult);
            }
        }, null);
    }

    /** A field the rider may not change: tapping its row explains why. */
    protected void handleExplanation(View row, String explanation) {
        row.setOnClickListener(v -> DialogHelper.showAlert(this, explanation));
    }

    protected void updateProfile(RiderProfile riderProfile, ProfileUpdateListener listener) {
        // Success and failure are forwarded to the listener's two methods.
        new UpdateProfileRequest(getClientDetails(), getCurrentUserId(), getSessionId(), riderProfile,
                listener::onSuccess, listener::onError).send();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed steps leave the photo unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 11 crops the image at capturedImageUri without looking at data.
        if (requestCode == 11) {
            PhotoUtils.cropImage(this, capturedImageUri, this::startActivityForResult);
        } else if (requestCode == 10 && data != null) {
            // Request 10 crops the uri returned in data.
            PhotoUtils.cropImage(this, data.getData(), this::startActivityForResult);
        } else if (requestCode == 203 && data != null && data.getData() != null) {
            // Request 203 stores the returned uri under the current user id, then shows it.
            new UserPhotoRepository(this).add(new UserPhoto(getCurrentUserId(), data.getData().toString()));
            showPhoto(data.getData());
            setLogoVisible(true);
        }
    }

    private void showPhoto(Uri photo) {
        // try-with-resources closes the stream; a read failure is logged and the view keeps its
        // image.
        try (InputStream in = getContentResolver().openInputStream(photo)) {
            userPhotoView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            logger.error("Can't read the photo " + photo, e);
        }
    }
}
