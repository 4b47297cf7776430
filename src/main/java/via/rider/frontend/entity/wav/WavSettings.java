/*
 * Lets code set the WAV choice; RiderProfile implements it.
 */
package via.rider.frontend.entity.wav;

/** Settings that carry the rider's wheelchair-accessible vehicle (WAV) choice. */
public interface WavSettings {
    void setWavRequired(boolean wavRequired);
}
