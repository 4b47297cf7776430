/*
 * Builds the app's alert dialogs and queues them, and sends a billing announcement into the
 * add-payment flow. Each alert builder first calls isActivityUsable. When the activity is gone,
 * finishing, or a MapActivity whose map is not ready, it returns null or does nothing. Otherwise
 * it fills an AlertDialog and passes it to one shared static DialogQueue. When the user accepts
 * the announcement in showAnnouncement, the code either opens card editing or calls
 * addPaymentMethod. showPhoneVerificationError uses the two-button showAlert and adds a contact-us
 * mail chooser.
 */
package via.rider.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import core.events.analytics.api.model.InteractionType;

import com.facebook.FacebookSdk;
import com.mparticle.MParticle;

import java.util.HashMap;

import via.rider.ViaRiderApplication;
import via.rider.activities.EditCreditCardActivity;
import via.rider.activities.EditPaymentMethodsActivity;
import via.rider.activities.BaseActivity;
import via.rider.activities.MapActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.components.AlertDialog;
import via.rider.dialog.AnnouncementDialog;
import via.rider.dialog.BillingAnnouncementDialog;
import via.rider.dialog.PhotoOptionsDialog;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.error.PhoneVerificationGeneralError;
import via.rider.frontend.request.AddPaymentMethodRequest;
import via.rider.frontend.request.WebPaymentUrlRequest;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.intents.WebPaymentIntentBuilder;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.listeners.PaymentMethodListener;
import via.rider.listeners.ProgressCallback;
import via.rider.managers.PaymentListenerManager;
import via.rider.model.login.EditPaymentViewModel;
import via.rider.receivers.MailIntentBroadcastReceiver;
import via.rider.util.dialog.DialogQueue;

import zurich.pikmi.R;

public class DialogHelper
{
	private static final ViaLogger logger=ViaLogger.getLogger(DialogHelper.class);

	/**
	 * One static queue shared by every method here and by every activity that calls them.
	 * showDialog lets callers put their own AlertDialog into the same queue.
	 */
	private static final DialogQueue dialogQueue=new DialogQueue();
	
	public static void showConnectionError(@NonNull Activity activity)
	{
		// Passes a null OK listener; the overload below does the usability check.
		showConnectionError(activity,null);
	}

	/**
	 * Checks that the activity exists and is not finishing; a MapActivity must also report its map as ready.
	 * @param activity
	 * @return {@code true} if the activity is still usable, {@code false} if should consider as destroyed.
	 */
	public static boolean isActivityUsable(Activity activity)
	{
		boolean usable=activity!=null && !activity.isFinishing();
		// A MapActivity whose map is not ready counts as unusable, so any alert requested here
		// before the map loads is not queued at all.
		if (usable && activity instanceof MapActivity)
		{
			MapActivity mapActivity=(MapActivity)activity;
			if (!mapActivity.isMapReady())
				usable=false;
		}
		return usable;
	}
	
	public static AlertDialog showAlert(Activity activity, String message)
	{
		// Single-OK alert with a null listener; returns null when the activity is not usable.
		return showAlert(activity,message,null);
	}
	
	public static AlertDialog showAlert(Activity activity,String message, DialogInterface.OnClickListener okListener)
	{
		if (isActivityUsable(activity))
		{
			// Only this overload reformats the message for accessibility; the other showAlert
			// overloads pass the text through unchanged.
			if (MessageFormatter.isAccessibilityEnabled(activity))
				message=MessageFormatter.format(message);
			logger.warning("AlertDialog: showing alert dialog with message = "+message);
				
			AlertDialog dialog=new AlertDialog(activity);
			dialog.setMessage(message);
			// Back presses and outside taps do not dismiss it, which leaves OK as the only button.
			dialog.setCancelable(false);
			dialog.setPositiveButton(activity.getString(R.string.ok),okListener);

			// The dialog goes to the shared queue; this method never calls show itself.
			dialogQueue.enqueueDialog(activity,dialog);
			
			return dialog;
		}
		else
			return null;
	}
	
	/**
	 * Show an alert dialog with a title and a single button.
	 */
	public static AlertDialog showAlert(Activity activity,String title, String message, String btnLbl)
	{
		// Passes a null listener to the titled single-button overload.
		return showAlert(activity,title,message,btnLbl,null);
	}
	/**
	 * Show an alert dialog with two buttons ok/cancel
	 */
	public static AlertDialog showAlert(Activity activity,String message, String okLbl, DialogInterface.OnClickListener okListener, String cancelLabel, DialogInterface.OnClickListener cancelListener, boolean isCancelable)

	{
		// Passes a null title. In the full overload, null or empty labels fall back to the OK and
		// Cancel strings.
		return showAlert(activity,null, message, okLbl, okListener, cancelLabel, cancelListener, isCancelable);
	}

	/**
	 * Adds a payment method, through the web payment flow when it is configured, otherwise natively.
	 */
	private static void addPaymentMethod(final BaseActivity activity, final View progressBar){

		if(isActivityUsable(activity)) {

			// The flag falls back to false through resolveOrElse, which sends the flow to
			// startAddPaymentMethod.
			boolean isWebPaymentProcessor = ObjectUtils.resolveOrElse(
					() -> activity.getAppConfig().getAppConfigurationMap().isWebPaymentProcessor(),
					false);
			if (isWebPaymentProcessor) {
				// progressBar is optional. Every visibility change is null-guarded, and the bar is
				// hidden again in both the error callback and the response callback.
				if(progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				new WebPaymentUrlRequest(activity.getSessionId(), "", activity.getCurrentUserId(),
						"add_payment_method", LocaleUtils.getLocale(activity), null, error -> {
					if(progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					// Errors go to the activity's own handler and are also logged; no alert is
					// queued on this path.
					activity.handleError(error, null);
					logger.error(DialogHelper.class.getSimpleName()+".addPaymentMethod.onError",error);
				}, response -> {
					if(progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}

					// A response without a URL is treated as a server error, and only an alert is
					// shown.
					if (!TextUtils.isEmpty(response.getUrl())) {

						// Get notification about click on one of the payment options:
						PaymentMethodListener paymentMethodListener = new PaymentMethodListener() {
							@Override
							public void onPaymentMethodSelected(BaseActivity hostActivity, String paymentToken, String paymentMethodType, boolean isPaymentSkipped, View progressView, String paymentProvider) {

								// Only the payment type and the token are filled in; the other
								// fields are left null, false or zero.
								PaymentMethodInfo paymentMethodInfo = new PaymentMethodInfo(PaymentMethodType.forValue(paymentMethodType),
										null, null, false, 0L,
										paymentToken,
										null, null, false);

								// The request uses hostActivity as reported by the callback, not
								// the activity captured when the page was launched. The active
								// persona is read at the moment of selection.
								new AddPaymentMethodRequest(
										hostActivity.getClientDetails(),
										hostActivity.getCurrentUserId(),
										hostActivity.getSessionId(),
										paymentMethodInfo,
										PaymentProfileUtils.getActivePersona().getPersonaId(),
										result -> {
											// Both success and failure are delegated to the
											// EditPaymentViewModel obtained for hostActivity.
											// ViewModelProviders.of returns the same instance for
											// the same activity.
											EditPaymentViewModel editPaymentViewModel = ViewModelProviders.of(hostActivity).get(EditPaymentViewModel.class);
											editPaymentViewModel.onEditCardSuccess(hostActivity, result, false, null, paymentProvider, true, AnnouncementSource.NotAvailable);
										},
										error -> {
											EditPaymentViewModel editPaymentViewModel = ViewModelProviders.of(hostActivity).get(EditPaymentViewModel.class);
											editPaymentViewModel.onEditCardError(hostActivity, error, paymentMethodInfo, null, progressView, paymentProvider, AnnouncementSource.NotAvailable);
										}).send();
							}

							@Override
							public void onDismiss() {

							}
						};

						// The listener is registered with the manager before the web payment
						// activity is launched, so it is already in place when a selection is
						// reported.
						PaymentListenerManager.getInstance().registerListener(paymentMethodListener);

						WebPaymentIntentBuilder intentBuilder = new WebPaymentIntentBuilder();
						intentBuilder.setActivity(activity);
						// The whole response is passed to the builder, not just its URL.
						intentBuilder.setPaymentUrl(response);
						intentBuilder.setPersonaId(PaymentProfileUtils.getActivePersona().getPersonaId().longValue());
						intentBuilder.setAccessFromScreen(AnnouncementSource.NotAvailable);
						intentBuilder.setJavaScriptAllowedDomains(response.getJavaScriptAllowedDomains());

						// Uses the same request code as the native path in startAddPaymentMethod.
						activity.launchActivityForResult(intentBuilder.build(), 14);

					} else
						showAlert(activity, activity.getString(R.string.error_server));
				}).send();
			} else {
				startAddPaymentMethod(activity);
			}
		}
	}

	/**
	 * Starting add native payment methods activity
	 */
	private static void startAddPaymentMethod(BaseActivity activity){
		// Tracks the tap before launching. The extras carry the active persona id, the current
		// user profile and the entry source.
		AnalyticsTracker.track(InteractionType.TAP,"ADD_PAYMENT_METHOD");
		Intent intent=new Intent(activity,EditPaymentMethodsActivity.class);
		intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID", PaymentProfileUtils.getActivePersona().getPersonaId());
		intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_USER_PROFILE",ViaRiderApplication.getInstance().getSessionManager().getUserSession().getUserProfile());
		intent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN",AnnouncementSource.NotAvailable);
		activity.launchActivityForResult(intent,14);
	}
	
	/**
	 * Lets callers queue a dialog they built themselves; no usability check is made here.
	 */
	public static void showDialog(Activity activity,AlertDialog dialog)
	{
		dialogQueue.enqueueDialog(activity,dialog);
	}
	
	/**
	 * Takes the button label from the caller and applies no accessibility formatting.
	 */
	public static AlertDialog showAlert(Activity activity,String message, String btnLbl, DialogInterface.OnClickListener okListener)
	{
		if (isActivityUsable(activity))
		{
			logger.warning("AlertDialog: showing alert dialog with message = "+message+"; positive text = "+btnLbl);
				
			AlertDialog dialog=new AlertDialog(activity);
			dialog.setMessage(message);
			dialog.setCancelable(false);
			dialog.setPositiveButton(btnLbl,okListener);

			dialogQueue.enqueueDialog(activity,dialog);
			
			return dialog;
		}
		else
			return null;
	}

	/**
	 * Titled single-button variant; the title is set even when it is null.
	 */
	public static AlertDialog showAlert(Activity activity,String title, String message, String btnLbl, DialogInterface.OnClickListener okListener)
	{
		if (isActivityUsable(activity))
		{
			logger.warning("AlertDialog: showing alert dialog with title = "+title+"; message = "+message);
				
			AlertDialog dialog=new AlertDialog(activity);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(false);
			dialog.setPositiveButton(btnLbl,okListener);
			
	    	dialogQueue.enqueueDialog(activity,dialog);

			return dialog;
		}
		else
			return null;
	}
	
	/**
	 * Full two-button builder that the other two-button overload delegates to. It is the only
	 * builder here whose cancelability the caller chooses.
	 */
	public static AlertDialog showAlert(Activity activity,String title, String message, String okLbl, DialogInterface.OnClickListener okListener, String cancelLbl, DialogInterface.OnClickListener cancelListener, boolean cancelable)
	{
		if (isActivityUsable(activity))
		{
			logger.warning("AlertDialog: showing alert dialog with title = "+title+"; message = "+message+"; positive button = "+okLbl+"; negative button = "+cancelLbl);

			AlertDialog dialog=new AlertDialog(activity);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			// Null or empty labels fall back to resource strings; for example, okLbl "" gives
			// R.string.ok.
			dialog.setPositiveButton(TextUtils.isEmpty(okLbl) ? activity.getString(R.string.ok) : okLbl,okListener);
			dialog.setNegativeButton(TextUtils.isEmpty(cancelLbl) ? activity.getString(R.string.cancel) : cancelLbl,cancelListener);

	    	dialogQueue.enqueueDialog(activity,dialog);
			
			return dialog;
		}
		else
			return null;
	}
	/**
	 * Returns nothing, unlike showAlert, so callers get no handle to the connection dialog.
	 */
	public static void showConnectionError(Activity activity,DialogInterface.OnClickListener okListener)
	{
		if (isActivityUsable(activity))
		{
			logger.warning("AlertDialog: showing connection dialog");
				
			AlertDialog dialog=new AlertDialog(activity);
			dialog.setMessage(activity.getResources().getString(R.string.no_connection_error));
			dialog.setPositiveButton(activity.getString(R.string.ok),okListener);
			dialog.setCancelable(false);
			
	    	dialogQueue.enqueueDialog(activity,dialog);
		}
	}
	
	public static void showPhotoOptions(Activity activity, PhotoOptionsDialog.PhotoOptionsListener listener, String options[])
	{
		if (isActivityUsable(activity))
		{
			// A null options array falls back to the photo_options_create string array.
			if (options==null)
				options=activity.getResources().getStringArray(R.array.photo_options_create);

			PhotoOptionsDialog dialog = new PhotoOptionsDialog(activity,options,listener);
	    	dialog.setCancelable(false);
			// This dialog skips the shared queue and is shown at once through showOptions.
			dialog.showOptions();
		}
	}
	
	/**
	 * Unwraps nested ContextWrapper layers recursively until it finds an Activity. Returns null
	 * for null input, or when the chain ends in a context that is neither an Activity nor a
	 * wrapper.
	 */
	public static Activity getActivity(Context context)
	{
		if (context==null)
			return null;
		if (context instanceof Activity)
			return (Activity)context;
		else  if (context instanceof ContextWrapper)
			return getActivity(((ContextWrapper)context).getBaseContext());
		return null;
	}

	public static AlertDialog showPhoneVerificationError(final @NonNull Activity activity, final @NonNull String contactUsMsg,
														 final @NonNull PhoneVerificationGeneralError generalError,
														 final @Nullable ProgressCallback callback,
														 final @NonNull DialogInterface.OnClickListener cancelListener) {
		// When the activity is not usable, nothing is queued and null is returned; the inner
		// showAlert repeats the same check.
		if (isActivityUsable(activity)) {
			String contactUsLbl = activity.getResources().getString(R.string.verify_phone_contact_us);
			return showAlert(activity, generalError.getMessage(), contactUsLbl,
					(dialog, which) -> {
						// callback brackets the contact-us work: onStart runs before it, and
						// onFinish runs only after the chooser has been started inside the
						// sendContactUs callback.
						if (callback != null)
							callback.onStart();
						// The mail body comes from the error's contact-us data when that body is
						// non-empty, otherwise from contactUsMsg.
						ContactUsHelper.sendContactUs(generalError.getContactUs(), (generalError.getContactUs() != null && !TextUtils.isEmpty(generalError.getContactUs().getBody())) ?
										generalError.getContactUs().getBody() :
										contactUsMsg,
								intent -> {
									// The chooser reports the picked target to
									// MailIntentBroadcastReceiver through this PendingIntent.
									// FLAG_IMMUTABLE is required because Android 12 and later
									// reject a PendingIntent without a mutability flag.
									// FLAG_UPDATE_CURRENT reuses the existing PendingIntent for
									// the same request code.
									PendingIntent pendingIntent = PendingIntent.getBroadcast(FacebookSdk.getApplicationContext(), 18,
											new Intent(FacebookSdk.getApplicationContext(), MailIntentBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
									activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.contact_via),
											pendingIntent.getIntentSender()));
									if (callback != null)
										callback.onFinish();
								});
					},
					activity.getResources().getString(R.string.cancel), cancelListener, false);
		}
		return null;
	}

	public static void showAnnouncement(BaseActivity activity, Announcement announcement, AnnouncementDialog.Type type, AnnouncementDialog.AnnouncementDialogListener listener, View progressBar) {
		// Records where the announcement was opened: booking, ride_credit or viapass. Any other
		// activity gets no source key. Both callbacks reuse this map and set action before
		// logging.
		HashMap<String, String> map = new HashMap<>();
		if (activity instanceof MapActivity) {
			map.put("source", "booking");
		} else if (activity instanceof RideCreditActivity) {
			map.put("source", "ride_credit");
		} else if (activity instanceof ViaPassActivity) {
			map.put("source", "viapass");
		}

		Dialog dialog = new BillingAnnouncementDialog(activity, type, announcement, new AnnouncementDialog.AnnouncementDialogListener() {
			@Override
			public void onAccept() {
				if (listener != null) {
					listener.onAccept();
				}
				map.put("action", "billing_page");
				AnalyticsLogger.logCustomProperty("goto_billing_announcement_interaction", MParticle.EventType.Transaction, map);
				// A user with a personal default payment method or a corporate persona goes to
				// card editing. Anyone else goes into addPaymentMethod, with the same optional
				// progressBar.
				if (PaymentProfileUtils.hasPersonalDefaultPaymentMethod() || PaymentProfileUtils.hasCorporatePersona()) {
					Intent intent = new Intent(activity, EditCreditCardActivity.class);
					activity.launchActivity(intent);
				} else {
					addPaymentMethod(activity, progressBar);
				}
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onCancel();
				}
				map.put("action", "cancel");
				AnalyticsLogger.logCustomProperty("goto_billing_announcement_interaction", MParticle.EventType.Transaction, map);
			}
		});

		// The dialog is always built but shown only for a non-null announcement. With null,
		// neither callback can run, so no analytics are logged.
		if (announcement != null) {
			dialog.show();
		}

	}

	public static void onBillingPageNoOp(BaseActivity activity) {
	}
}
