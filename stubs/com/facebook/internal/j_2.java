/* Stand-in for the Facebook SDK's dialog base under its shrunk name (com.facebook.internal.j_2):
 * a dialog that shows content; a(content) shows it. */
package com.facebook.internal;

public abstract class j_2 {
    public abstract void a(Object content);
}
