/*
 * Read-only pair of the WAV title and flag; with no setters, the title stays null and the flag
 * false until they are filled.
 */
package via.rider.frontend.entity.rider;

import java.io.Serializable;

/** The rider's wheelchair-accessible vehicle (WAV) setting and its label. */
public class WavInfo implements Serializable {
    private String wavTitle;
    private boolean wav;

    public String getWavTitle() {
        return wavTitle;
    }

    public boolean isWav() {
        return wav;
    }
}
