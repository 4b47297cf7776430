/*
 * Callback that receives the tapped view; PickupDropoffAddressView sends taps on both a bar and
 * its field here.
 */
package via.rider.components;

import android.view.View;

/** A tap on an address bar. */
public interface DescribeClickListener {
    void onDescribeClick(View view);
}
