/*
 * Holds the rider's personal details: the name, contact, the lists of account fields to show
 * disabled or hidden, a marketing toggle label and the WAV requirement. It implements WavSettings,
 * so code that holds only that interface can set the WAV choice. The name can also be replaced
 * through setName.
 */
package via.rider.frontend.entity.rider;

import java.io.Serializable;
import java.util.List;

import via.rider.frontend.entity.contact.Contact;
import via.rider.frontend.entity.login.DisabledAccountField;
import via.rider.frontend.entity.login.HiddenAccountField;
import via.rider.frontend.entity.wav.WavSettings;

/** The rider's personal details. */
public class RiderProfile implements Serializable, WavSettings {
    private RiderName name;
    private Contact contact;
    private List<DisabledAccountField> disabledAccountFields;
    private List<HiddenAccountField> hiddenAccountFields;
    private String marketingToggleText;
    /**
     * Boxed, so getWavRequired returns null until the value is sent or set. Callers must check for
     * null before unboxing, whereas the boolean setter always stores a non-null value.
     */
    private Boolean wavRequired;

    public RiderName getName() {
        return name;
    }

    public void setName(RiderName name) {
        this.name = name;
    }

    public Contact getContact() {
        return contact;
    }

    public List<DisabledAccountField> getDisabledAccountFields() {
        return disabledAccountFields;
    }

    public List<HiddenAccountField> getHiddenAccountFields() {
        return hiddenAccountFields;
    }

    public String getMarketingToggleText() {
        return marketingToggleText;
    }

    public Boolean getWavRequired() {
        return wavRequired;
    }

    @Override
    public void setWavRequired(boolean wavRequired) {
        this.wavRequired = wavRequired;
    }
}
