/*
 * Small text helpers: whitespace cleanup, cents-to-price formatting, hiding TextViews that have no
 * text, and swapping dashes for the talkback_until string.
 */
package via.rider.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import java.text.DecimalFormat
import zurich.pikmi.R

object TextFormatter : TextViewHelper() {

    private val priceFormat = DecimalFormat("0.00")

    @JvmStatic
    fun normalizeText(string: String): String {
        return string.trim().replace(Regex("\\s+"), " ")
    }

    @JvmStatic
    fun formatCents(number: Int): String {
        // Zero and negatives give "0"; whole amounts drop decimals, e.g. 1500 gives "15" while
        // 1550 gives "15.50", with the separator following the default locale.
        if (number > 0) {
            return if (number % 100 == 0) {
                (number / 100).toString()
            } else {
                priceFormat.format(number / 100.0).toString()
            }
        }
        return "0"
    }

    fun TextView.setTextOrHide(string: String?) {
        setTextOrHide(string, this)
    }

    @JvmStatic
    fun setTextOrHide(string: String?, textView: TextView) {
        // Null or empty text uses GONE, so the view takes no layout space.
        if (string.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = string
        }
    }

    @JvmStatic
    fun replaceDashWithUntil(message: String, context: Context) =
        if (!TextUtils.isEmpty(message)) {
            val untilReplacement = context.getString(R.string.talkback_until)
            // Every dash is replaced, e.g. "9-17" becomes 9, the until string, then 17; an empty
            // message returns null.
            message.replace("-", untilReplacement)
        } else {
            null
        }
}
