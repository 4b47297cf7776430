package via.rider.util

import android.content.DialogInterface
import com.mparticle.MParticle
import via.rider.activities.BaseActivity
import via.rider.frontend.error.UnsupportedAppVersion
import via.rider.infra.analytics.AnalyticsLogger
import zurich.pikmi.R

object ObsoleteVersionHelper {

    /**
     * Show a dialog in case an Obsolete version detected
     * @param activity used to show the dialog and to open the store
     * @param retryCta - a listener invoked after either dialog button is clicked
     */
    @JvmStatic
    @JvmOverloads
    @Throws(Throwable::class)
    fun handleUnsupportedVersion(activity: BaseActivity, throwable: Throwable, retryCta: DialogInterface.OnClickListener? = null) {
        // Any other throwable is rethrown unchanged. Callers can pass every error here, and only
        // version errors are consumed.
        if (throwable is UnsupportedAppVersion) {
            DialogHelper.showAlert(
                activity, throwable.message,
                activity.getString(R.string.update), { dialog: DialogInterface, whichButton: Int ->
                    val map = HashMap<String, String>()
                    // Both buttons log the same event name and differ only in the "action" value.
                    map["action"] = "Store link"
                    AnalyticsLogger.logCustomProperty("ObsoleteVersionPopup", MParticle.EventType.Navigation, map)
                    AppStoreHelper.openAppStore(activity)
                    // The store opens before retryCta runs. retryCta runs after either button, so
                    // it is the caller's single hook whatever the choice.
                    retryCta?.onClick(dialog, whichButton)
                },
                activity.getString(R.string.cancel), { dialog: DialogInterface, whichButton: Int ->
                    val map = HashMap<String, String>()
                    map["action"] = "cancel"
                    AnalyticsLogger.logCustomProperty("ObsoleteVersionPopup", MParticle.EventType.Navigation, map)
                    retryCta?.onClick(dialog, whichButton)
                },
                false
            )
        } else throw throwable
    }
}
