/* Stand-in for the Facebook SDK's dialog base (com.facebook.internal.FacebookDialogBase):
 * a dialog that shows content; show(content) shows it. */
package com.facebook.internal;

public abstract class FacebookDialogBase {
    public abstract void show(Object content);
}
