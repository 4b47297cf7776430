/*
 * Stores one foreground flag that the screen sets through setForeground.
 */
package via.rider.controllers;

/** Whether the screen is in the foreground. */
public class ActivityStateController {
    private boolean foreground;

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }
}
