/*
 * Static helpers that read the current user session from the application singleton to answer
 * questions about the rider's personas and payment methods, choose card icons, bind those to
 * payment views, and launch the screens or requests that add or edit payments and profiles. Almost
 * every query calls getUserSession() afresh and walks the persona or payment-method list, so
 * results follow whatever session is stored at that moment; nothing is cached here. Binding
 * methods resolve a persona, look up its default payment method by id, then derive titles, card
 * text and icon resources through getCardIconResId. Launch methods pass ProfileFlowType between
 * screens as an ordinal, decoded with fromOrdinal.
 */
package via.rider.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import core.events.analytics.api.model.InteractionType;

import com.mparticle.MParticle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.activities.AddProfileActivity;
import via.rider.activities.BaseActivity;
import via.rider.activities.callbacks.WavStateCallback;
import via.rider.activities.ChangePaymentMethodActivity;
import via.rider.activities.EditCreditCardActivity;
import via.rider.activities.EditPaymentMethodsActivity;
import via.rider.activities.EditProfileActivity;
import via.rider.activities.ProfilePaymentView;
import via.rider.activities.payment.PaymentResultCallback;
import via.rider.analytics.source.AnnouncementSource;
import via.rider.components.PaymentViewBase;
import via.rider.components.ProposalProfilePaymentView;
import via.rider.components.ToolbarProfilePaymentView;
import via.rider.components.payment.addpaymentmethod.PaymentMethodIcons;
import via.rider.dialog.MessageDialog;
import via.rider.eventbus.event.SessionUpdatedEvent;
import via.rider.frontend.entity.account.PaymentRequest;
import via.rider.frontend.entity.account.RiderAccount;
import via.rider.frontend.entity.card.ViewableCardDetails;
import via.rider.frontend.entity.history.RideHistoryItem;
import via.rider.frontend.entity.payment.PaymentMethod;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.frontend.entity.payment.PaymentMethodSummary;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.payment.PaymentProviderType;
import via.rider.frontend.entity.persona.Persona;
import via.rider.frontend.entity.persona.PersonaType;
import via.rider.frontend.entity.persona.Personas;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.request.EditCardRequest;
import via.rider.frontend.entity.wav.WavSettings;
import via.rider.frontend.request.PaymentSubmitRequest;
import via.rider.frontend.request.WavUpdateRequest;
import via.rider.frontend.request.WebPaymentRequest;
import via.rider.frontend.response.PersonasResponse;
import via.rider.frontend.response.UserSession;
import via.rider.frontend.response.WebPaymentUrlResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.CrashReporter;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.intents.WebPaymentIntentBuilder;
import via.rider.listeners.ConfirmListener;
import via.rider.listeners.PaymentMethodListener;
import via.rider.managers.Features;
import via.rider.managers.PaymentListenerManager;
import via.rider.model.ProfilePersonaPair;
import via.rider.model.login.EditPaymentViewModel;
import via.rider.util.CardIconUtils.CardIconType;

import zurich.pikmi.R;

/**
 * Holds no instance state; the only static field is the logger, so any method can be called from
 * any screen without setup.
 */
public class PaymentProfileUtils {

    /**
     * Shared logger used for the binding diagnostics and for the error path of the web add-payment
     * request.
     */
    private static final ViaLogger logger = ViaLogger.getLogger(PaymentProfileUtils.class);

    /**
     * Returns the first persona whose type equals personaType, or null when the session, its
     * persona container or the list is missing or nothing matches. If two personas share a type,
     * the earlier one in the list wins.
     */
    public static Persona getPersonaByType(PersonaType personaType) {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager()
                .getUserSession();

        if (session != null && session.getPersonas() != null &&
                session.getPersonas().getPersonas() != null) {
            for (Persona p : session.getPersonas().getPersonas()) {
                if (p.getPersonaType().equals(personaType)) {
                    return p;
                }
            }
        }

        return null;
    }

    /**
     * Matches each persona's id against the session's active persona id and returns the first hit.
     * Each missing level of the session (session, persona container, persona list) is reported to
     * the crash reporter at level 1 with its own message before null is returned, so the log shows
     * which level was absent.
     */
    public static Persona getActivePersona() {
        CrashReporter crashReporter = ViaRiderApplication.getInstance()
                .getCrashReporter();

        UserSession session = ViaRiderApplication.getInstance().getSessionManager()
                .getUserSession();

        if (session == null) {
            crashReporter.logMessage(1,
                    "Profile Utils", "getActivePersona() GetAccountResponse is null");
        } else if (session.getPersonas() == null) {
            crashReporter.logMessage(1,
                    "Profile Utils", "getActivePersona() response.getPersonas() == null");
        } else if (session.getPersonas().getPersonas() == null) {
            crashReporter.logMessage(1,
                    "Profile Utils",
                    "getActivePersona() response.getPersonas().getPersonas() == null");
        } else {
            // If the active id is null, Long.equals returns false for every persona, the loop
            // finds nothing and the method falls through to null.
            Long activePersonaId = session.getPersonas().getActivePersonaId();
            for (Persona p : session.getPersonas().getPersonas()) {
                if (p.getPersonaId().equals(activePersonaId)) {
                    return p;
                } else {
                    // logged for every persona checked before the active one
                    crashReporter.logMessage(1,
                            "Profile Utils",
                            "getActivePersona() active persona not found");
                }
            }
        }
        return null;
    }

    /**
     * Linear lookup by id with the same null guards as getPersonaByType; a null id matches nothing
     * because equals on a non-null Long is false for null.
     */
    public static Persona getPersonaById(Long id) {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager()
                .getUserSession();

        if (session != null && session.getPersonas() != null &&
                session.getPersonas().getPersonas() != null) {
            for (Persona p : session.getPersonas().getPersonas()) {
                if (p.getPersonaId().equals(id)) {
                    return p;
                }
            }
        }

        return null;
    }

    /**
     * True only when both ids are known and differ. Example: personaId 7 against active id 9 gives
     * true; 7 against 7 gives false; a null personaId, or an active id that resolves to null,
     * gives false rather than counting the unknown as different.
     */
    public static boolean isDifferentFromActivePersona(@Nullable Long personaId) {
        Long resolvedActivePersonaId =
                ObjectUtils.resolveOrNull(() -> getActivePersona().getPersonaId());

        return personaId != null && resolvedActivePersonaId != null &&
                !personaId.equals(resolvedActivePersonaId);
    }

    /**
     * Delegates to getAccountDefaultPaymentMethod with the session's rider account, so the
     * account-level isDefault flag decides the result, not any persona's default id;
     * getActivePersonaPaymentMethod answers the persona-level question.
     */
    public static PaymentMethod getDefaultPaymentMethod() {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager()
                .getUserSession();
        if (session != null) {
            return PaymentProfileUtils.getAccountDefaultPaymentMethod(
                    session.getRiderAccount());
        }

        return null;
    }

    // Returns the persona following the active one, or the first persona if the active one is last.
    public static Persona getOtherPersona() {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

        // With fewer than two personas there is no other one to offer, so the method returns null.
        if (session != null && session.getPersonas() != null &&
                session.getPersonas().getPersonas() != null &&
                session.getPersonas().getPersonas().size() > 1) {
            Long activePersonaId = session.getPersonas().getActivePersonaId();
            // Becomes true once the active persona has been passed, so the next iteration returns
            // the persona after it.
            boolean reachedOther = false;

            for (Persona p : session.getPersonas().getPersonas()) {
                if (reachedOther) {
                    return p;
                }

                if (p.getPersonaId().equals(activePersonaId)) {
                    reachedOther = true;
                }
            }

            // Reached when the active persona is last or its id is not in the list at all. Example
            // with ids [1, 2, 3]: active 2 returns persona 3; active 3 ends the loop and returns
            // persona 1; active 9 also returns persona 1.
            return session.getPersonas().getPersonas().get(0);
        }

        return null;
    }

    /**
     * Composes getActivePersona with getPersonaDefaultPaymentMethod, so the result is null when
     * there is no active persona, it has no default id, or that id names no method in the account
     * list.
     */
    @Nullable
    public static PaymentMethod getActivePersonaPaymentMethod() {
        return getPersonaDefaultPaymentMethod(getActivePersona());
    }

    /**
     * A business persona is either CORPORATE_BUSINESS or SELF_BUSINESS; the search stops at the
     * first one found.
     */
    public static boolean hasBusinessPersona() {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

        if (session != null && session.getPersonas() != null &&
                session.getPersonas().getPersonas() != null) {
            for (Persona p : session.getPersonas().getPersonas()) {
                if (p.getPersonaType() == PersonaType.CORPORATE_BUSINESS
                        || p.getPersonaType() == PersonaType.SELF_BUSINESS) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Trace by list size: null or empty gives false; two or more methods give true; exactly one
     * method gives true only when no CORPORATE_BUSINESS persona exists. Example: one method plus a
     * corporate persona returns false, which sends openPaymentMethodEditor to the add-payment
     * flow.
     */
    public static boolean hasNonCorporatePaymentMethods() {
        List<PaymentMethod> paymentMethods =
                ViaRiderApplication.getInstance().getSessionManager().getUserSession()
                        .getRiderAccount().getPaymentMethodDetails();

        if (!ListUtils.isEmpty(paymentMethods)) {
            return paymentMethods.size() != 1 || !hasCorporatePersona();
        }

        return false;
    }

    /**
     * Only CORPORATE_BUSINESS counts here; a SELF_BUSINESS persona alone leaves this false, unlike
     * hasBusinessPersona.
     */
    public static boolean hasCorporatePersona() {
        return getPersonaByType(PersonaType.CORPORATE_BUSINESS) != null;
    }

    /**
     * True when a PERSONAL persona exists and names a default payment method id; the id is not
     * checked against the account's methods.
     */
    public static boolean hasPersonalDefaultPaymentMethod() {
        Persona personalPersona = getPersonaByType(PersonaType.PERSONAL);

        return personalPersona != null && personalPersona.getDefaultPaymentMethodId() != null;
    }

    /**
     * Requires at least two personas; a null session, container or list counts as not multiple.
     */
    public static boolean hasMultiplePersonas() {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager()
                .getUserSession();

        return session != null && session.getPersonas() != null &&
                session.getPersonas().getPersonas() != null &&
                session.getPersonas().getPersonas().size() > 1;
    }

    /**
     * True when more personas can be added and more than one exists, or when the account has two
     * or more payment methods.
     */
    public static boolean hasMultipleProfilesOrPayments() {
        return canAddPersona() || getPaymentMethodCount() > 1;
    }

    /**
     * Both conditions must hold. Because getPersonaCount returns 1 when the persona list is
     * missing, a session without a list always gives false here.
     */
    public static boolean canAddPersona() {
        return canAddNewPersona() && getPersonaCount() > 1;
    }

    /**
     * True when the container's own canAddNewPersona flag is set or any business persona already
     * exists, so a rider with a business persona counts as able to add even when the flag is
     * false. A null session or container gives false before either check.
     */
    public static boolean canAddNewPersona() {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

        return session != null && session.getPersonas() != null &&
                (session.getPersonas().canAddNewPersona() || hasBusinessPersona());

    }

    /**
     * Counts the account's payment methods, returning 0 when the session, rider account or list is
     * missing.
     */
    public static int getPaymentMethodCount() {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

        if (session != null && session.getRiderAccount() != null &&
                session.getRiderAccount().getPaymentMethodDetails() != null) {
            return session.getRiderAccount().getPaymentMethodDetails().size();
        }

        return 0;
    }

    /**
     * Builds the persona/payment pairs for the profile picker. Placeholder pairs for PERSONAL and
     * SELF_BUSINESS, with no payment method and null ids, are created first and replaced by the
     * real personas found in the session. A CORPORATE_BUSINESS persona also fills the business
     * slot, and when several business personas exist the last one in the list wins. A null session
     * returns an empty list.
     */
    public static ArrayList<ProfilePersonaPair> getProfilePaymentPairs(boolean inAppPaypalCountry) {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();
        ArrayList<ProfilePersonaPair> alProfilesPaymentMethods = new ArrayList<>();

        if (session != null) {
            ProfilePersonaPair personalProfilePersonaPair =
                    new ProfilePersonaPair(null,
                            new Persona(null, null, null,
                                    PersonaType.PERSONAL, null, null));

            ProfilePersonaPair businessProfilePersonaPair =
                    new ProfilePersonaPair(null,
                            new Persona(null, null, null,
                                    PersonaType.SELF_BUSINESS, null, null));

            if (session.getPersonas() != null && session.getPersonas().getPersonas() != null) {
                for (Persona p : session.getPersonas().getPersonas()) {
                    PaymentMethod paymentMethod = getPersonaDefaultPaymentMethod(p);

                    if (p.getPersonaType() == PersonaType.PERSONAL) {
                        personalProfilePersonaPair = new ProfilePersonaPair(paymentMethod, p);
                    } else if (p.getPersonaType() == PersonaType.SELF_BUSINESS ||
                            p.getPersonaType() == PersonaType.CORPORATE_BUSINESS) {
                        businessProfilePersonaPair = new ProfilePersonaPair(paymentMethod, p);
                    }
                }
            }

            // A personal pair without a payment method is rebuilt with a fresh PERSONAL persona
            // that keeps the original persona id and, only when inAppPaypalCountry is set and
            // contact details exist, the rider's email as the second constructor argument. Since
            // this branch runs only when the payment method is null, the default-id argument
            // always ends up null.
            if (personalProfilePersonaPair.getPaymentMethod() == null &&
                    session.getRiderAccount() != null) {
                String email = null;

                if (inAppPaypalCountry && session.getRiderAccount().getRiderProfile() != null &&
                        session.getRiderAccount().getRiderProfile().getContact() != null) {
                    email = session.getRiderAccount().getRiderProfile().getContact().getEmail();
                }

                personalProfilePersonaPair = new ProfilePersonaPair(personalProfilePersonaPair.getPaymentMethod(),
                        new Persona(personalProfilePersonaPair.getPersona().getPersonaId(),
                                email, personalProfilePersonaPair.getPaymentMethod() != null ?
                                personalProfilePersonaPair.getPaymentMethod().getId() : null,
                                PersonaType.PERSONAL, null, null));
            }

            // The personal pair is left out only when inAppPaypalCountry is true and the business
            // pair has no payment method. Example: with the flag true and only a personal persona,
            // the business slot is still the placeholder, so the personal pair is skipped; with
            // the flag false it is always added.
            if (!inAppPaypalCountry || businessProfilePersonaPair.getPaymentMethod() != null) {
                alProfilesPaymentMethods.add(personalProfilePersonaPair);
            }

            // The business pair, real or placeholder, is appended only when canAddNewPersona
            // allows it, so the list holds zero, one or two pairs and the personal pair comes
            // first whenever both are present.
            if (canAddNewPersona()) {
                alProfilesPaymentMethods.add(businessProfilePersonaPair);
            }
        }

        return alProfilesPaymentMethods;
    }

    /**
     * Returns 1 rather than 0 when the session or list is missing, so callers treat such a rider
     * as having one implicit profile. Example: null session gives 1; a list of three gives 3; an
     * empty list gives 0.
     */
    public static int getPersonaCount() {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

        if (session != null) {
            if (session.getPersonas() != null &&
                    session.getPersonas().getPersonas() != null) {
                return session.getPersonas().getPersonas().size();
            }
        }

        return 1;
    }

    /**
     * Selection can be skipped unless a new business profile is being created or, with no flow
     * type at all, the session holds more than one persona. Example: EDIT_PERSONAL_PROFILE with
     * three personas returns true, because the persona count is consulted only when flowType is
     * null; null with two personas returns false.
     */
    public static boolean canSkipProfileSelection(ProfileFlowType flowType) {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();
        boolean hasMultiplePersonas = false;

        boolean isNewBusinessProfile = flowType == ProfileFlowType.NEW_SELF_BUSINESS_PROFILE
                || flowType == ProfileFlowType.NEW_CORPORATE_BUSINESS_PROFILE;

        if (flowType == null && session != null &&  session.getPersonas() != null &&
                session.getPersonas().getPersonas() != null &&
                session.getPersonas().getPersonas().size() > 1) {
            hasMultiplePersonas = true;
        }

        return !(isNewBusinessProfile || hasMultiplePersonas);
    }

    /**
     * Only the three EDIT_*_PROFILE constants count; the *_PAYMENT_METHODS constants are matched
     * by isEditPaymentMethodsFlow instead.
     */
    public static boolean isEditProfileFlow(ProfileFlowType flowType) {
        return flowType == ProfileFlowType.EDIT_CORPORATE_BUSINESS_PROFILE
                || flowType == ProfileFlowType.EDIT_PERSONAL_PROFILE
                || flowType == ProfileFlowType.EDIT_SELF_BUSINESS_PROFILE;
    }

    /**
     * Linear scan of the account's payment methods by id. A null id returns null, since equals on
     * each method's id is false for null.
     */
    public static PaymentMethod getPaymentMethodById(Long id) {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager()
                .getUserSession();

        if (session != null && session.getRiderAccount() != null &&
                session.getRiderAccount().getPaymentMethodDetails() != null) {
            for (PaymentMethod p : session.getRiderAccount().getPaymentMethodDetails()) {
                if (p.getId().equals(id)) {
                    return p;
                }
            }
        }

        return null;
    }

    /**
     * Matches only the three EDIT_*_PAYMENT_METHODS constants.
     */
    public static boolean isEditPaymentMethodsFlow(ProfileFlowType flowType) {
        return flowType == ProfileFlowType.EDIT_CORPORATE_BUSINESS_PAYMENT_METHODS
                || flowType == ProfileFlowType.EDIT_PERSONAL_PAYMENT_METHODS
                || flowType == ProfileFlowType.EDIT_SELF_BUSINESS_PAYMENT_METHODS;
    }

    /**
     * True when at least one account method has the given type; equals is called on the non-null
     * argument, so methods with a null type simply don't match.
     */
    public static boolean hasPaymentMethodType(@NonNull PaymentMethodType type) {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager()
                .getUserSession();

        if (session != null && session.getRiderAccount() != null &&
                session.getRiderAccount().getPaymentMethodDetails() != null) {
            for (PaymentMethod pm : session.getRiderAccount().getPaymentMethodDetails()) {
                if (type.equals(pm.getPaymentMethod())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Prefers the method's own name and falls back to the localized string resource for its type
     * when the name is null or empty.
     */
    public static String getPaymentMethodDisplayName(PaymentMethod paymentMethod) {
        String name = paymentMethod.getName();

        if (TextUtils.isEmpty(name)) {
            name = ViaRiderApplication.getInstance().getString(paymentMethod.getPaymentMethod()
                    .getPaymentMethodName());
        }

        return name;
    }

    /**
     * Returns the first method flagged isDefault; when none is flagged, or the account or list is
     * missing or empty, the result is null rather than some other method.
     */
    @Nullable
    public static PaymentMethod getAccountDefaultPaymentMethod(RiderAccount riderAccount) {
        if (riderAccount != null && riderAccount.getPaymentMethodDetails() != null &&
                !riderAccount.getPaymentMethodDetails().isEmpty()) {
            for (PaymentMethod pm : riderAccount.getPaymentMethodDetails()) {
                if (pm.isDefault()) return pm;
            }
        }

        return null;
    }

    /**
     * Tags the view by which localized profile title it currently shows, comparing the full text
     * against three string resources in order. Because the match is on displayed text in the
     * current locale, a custom profile name, empty text or unresolvable text sets the tag to null.
     */
    public static void tagProfileNameView(@NonNull TextView profileNameTextView) {
        String resolvedProfileName =
                ObjectUtils.resolveOrNull(() -> profileNameTextView.getText().toString());

        if (!TextUtils.isEmpty(resolvedProfileName)) {
            if (resolvedProfileName.equals(profileNameTextView.getContext()
                    .getString(R.string.default_corporate_profile_name))) {
                profileNameTextView.setTag("profile_name_corporate");
            } else if (resolvedProfileName.equals(profileNameTextView.getContext()
                    .getString(R.string.profile_business_title))) {
                profileNameTextView.setTag("profile_name_business");
            } else if (resolvedProfileName.equals(profileNameTextView.getContext()
                    .getString(R.string.profile_personal_title))) {
                profileNameTextView.setTag("profile_name_personal");
            } else {
                profileNameTextView.setTag(null);
            }
        } else {
            profileNameTextView.setTag(null);
        }
    }

    /**
     * Returns the persona's default payment method id, or -1 when the session or list is missing,
     * no persona has that id, or the match has no default. equals is called on personaId, so it
     * must be non-null. The Long is unboxed into a primitive, so callers test for -1, not null.
     */
    public static long getDefaultPaymentMethodIdForPersona(Long personaId) {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

        if (session != null) {
            if (session.getPersonas() != null &&
                    session.getPersonas().getPersonas() != null) {
                for (Persona persona : session.getPersonas().getPersonas()) {
                    if (personaId.equals(persona.getPersonaId())
                            && persona.getDefaultPaymentMethodId() != null) {
                        return persona.getDefaultPaymentMethodId();
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Matches the two NEW_* constants; canSkipProfileSelection tests the same pair inline.
     */
    public static boolean isNewProfileFlow(ProfileFlowType flowType) {
        return flowType == ProfileFlowType.NEW_SELF_BUSINESS_PROFILE
                || flowType == ProfileFlowType.NEW_CORPORATE_BUSINESS_PROFILE;
    }

    /**
     * Maps a payment method to a CardIconType without touching resources. Checks run in a fixed
     * order: the generic flag first, then the named method types, then card details, so a generic
     * method never reaches the type or card checks. A null method or null type yields DEFAULT.
     */
    public static CardIconType getCardIconType(PaymentMethod paymentMethod) {
        CardIconType iconType = CardIconType.DEFAULT;

        if (paymentMethod != null && paymentMethod.getPaymentMethod() != null) {
            if (paymentMethod.isGenericPaymentMethod()) { iconType = CardIconType.GENERIC; }
            else if (PaymentMethodType.GOOGLE_PAY.equals(paymentMethod.getPaymentMethod())) {
                iconType = CardIconType.GPAY;
            }
            else if (PaymentMethodType.PAYPAL.equals(paymentMethod.getPaymentMethod())) {
                iconType = CardIconType.PAYPAL;
            }
            else if (PaymentMethodType.OPAL_PAY.equals(paymentMethod.getPaymentMethod())) {
                iconType = CardIconType.OPAL_PAY;
            }
            else if (PaymentMethodType.CASH.equals(paymentMethod.getPaymentMethod())) {
                iconType = CardIconType.CASH;
            }
            else if (PaymentMethodType.VOUCHER.equals(paymentMethod.getPaymentMethod())) {
                iconType = CardIconType.VOUCHER;
            }
            else if (PaymentMethodType.VENMO.equals(paymentMethod.getPaymentMethod())) {
                iconType = CardIconType.VENMO;
            }
            else if (PaymentMethodType.APPLE_PAY.equals(paymentMethod.getPaymentMethod())) {
                iconType = CardIconType.APPLE_PAY;
            }
            else if (PaymentMethodType.WALLET.equals(paymentMethod.getPaymentMethod())) {
                // A WALLET whose provider resolves to null keeps DEFAULT; OPAL_CONNECT gets its
                // own icon and any other provider becomes GENERIC_WALLET.
                PaymentProviderType paymentProviderType = ObjectUtils.resolveOrNull(() -> paymentMethod.getPaymentProviderType());

                if (paymentProviderType != null) {
                    switch (paymentProviderType) {
                        case OPAL_CONNECT:
                            iconType = CardIconType.OPAL_CONNECT;
                            break;
                        default:
                            iconType = CardIconType.GENERIC_WALLET;
                    }
                }
            }
            else if (PaymentMethodType.SEPA.equals(paymentMethod.getPaymentMethod())) {
                iconType = CardIconType.SEPA;
            }
            else if (PaymentMethodType.NRCC.equals(paymentMethod.getPaymentMethod())) {
                iconType = CardIconType.NRCC;
            }
            else if (paymentMethod.getViewableCardDetails() != null) {
                ViewableCardDetails cardDetails = paymentMethod.getViewableCardDetails();

                if (cardDetails.isCorporateOnly()) {
                    iconType = CardIconType.CORPORATE;
                } else if (cardDetails.isCommuterBenefit()) {
                    iconType = CardIconType.CB;
                } else if (cardDetails.getCreditCardType() != null) {
                    switch (cardDetails.getCreditCardType()) {
                        case AMEX:
                            iconType = CardIconType.AMEX;
                            break;
                        case DISCOVER:
                            iconType = CardIconType.DISCOVER;
                            break;
                        case MASTER_CARD:
                            iconType = CardIconType.MASTER_CARD;
                            break;
                        case VISA:
                            iconType = CardIconType.VISA;
                            break;
                        case JCB:
                            iconType = CardIconType.JCB;
                            break;
                        default:
                            iconType = CardIconType.DEFAULT;
                    }
                } else {
                    iconType = CardIconType.DEFAULT;
                }
            }
        }

        return iconType;
    }

    /**
     * Resolves a drawable for a payment method, choosing the dark or grey variant from the dark
     * flag. Types are checked in order, generic flag first and card details last. A null method,
     * or a method of an unlisted type with no card details, gets the add-card icon whatever the
     * dark flag says.
     */
    public static int getCardIconResId(PaymentMethod paymentMethod, boolean dark,
                                       boolean isToolbarCard) {
        int iconResId;

        if (paymentMethod != null) {
            if (paymentMethod.isGenericPaymentMethod()) {
                iconResId = dark ? R.drawable.ic_card_generic_payment_dark :
                        R.drawable.ic_card_generic_payment_grey;
            } else if (PaymentMethodType.GOOGLE_PAY.equals(paymentMethod.getPaymentMethod())) {
                iconResId = dark ? R.drawable.ic_card_google_pay_dark :
                        R.drawable.ic_card_google_pay_grey;
            } else if (PaymentMethodType.PAYPAL.equals(paymentMethod.getPaymentMethod())) {
                iconResId = dark ? R.drawable.ic_card_pay_pal_dark :
                        R.drawable.ic_card_pay_pal_grey;
            } else if (PaymentMethodType.CASH.equals(paymentMethod.getPaymentMethod())) {
                iconResId = dark ? R.drawable.ic_card_cash_dark :
                        R.drawable.ic_card_cash_grey;
            }
            else if (PaymentMethodType.OPAL_PAY.equals(paymentMethod.getPaymentMethod()) ||
                    PaymentMethodType.VOUCHER.equals(paymentMethod.getPaymentMethod()) ||
                    PaymentMethodType.APPLE_PAY.equals(paymentMethod.getPaymentMethod()) ||
                    PaymentMethodType.WALLET.equals(paymentMethod.getPaymentMethod())) {
                // These four types, and SEPA below, take their icon from PaymentMethodIcons keyed
                // by both type and provider, so two WALLET methods with different providers can
                // show different icons.
                iconResId = dark ? PaymentMethodIcons.getDarkIconResId(paymentMethod.getPaymentMethod(),
                        paymentMethod.getPaymentProviderType()) :
                        PaymentMethodIcons.getGreyIconResId(paymentMethod.getPaymentMethod(),
                                paymentMethod.getPaymentProviderType());
            }
            else if (PaymentMethodType.SEPA.equals(paymentMethod.getPaymentMethod())) {
                iconResId = dark ? PaymentMethodIcons.getDarkIconResId(paymentMethod.getPaymentMethod(),
                        paymentMethod.getPaymentProviderType()) :
                        PaymentMethodIcons.getGreyIconResId(paymentMethod.getPaymentMethod(),
                                paymentMethod.getPaymentProviderType());
            }
            else if (PaymentMethodType.NRCC.equals(paymentMethod.getPaymentMethod())) {
                iconResId = dark ? R.drawable.ic_card_debit_dark :
                        R.drawable.ic_card_debit_grey;
            } else if (paymentMethod.getViewableCardDetails() != null) {
                ViewableCardDetails cardDetails = paymentMethod.getViewableCardDetails();

                if (cardDetails.isCorporateOnly()) {
                    iconResId = dark ? R.drawable.ic_card_corporate_dark :
                            R.drawable.ic_card_corporate_grey;
                } else if (cardDetails.isCommuterBenefit()) {
                    iconResId = dark ? R.drawable.ic_card_cb_dark :
                            R.drawable.ic_card_cb_grey;
                } else if (cardDetails.getCreditCardType() != null) {
                    switch (cardDetails.getCreditCardType()) {
                        case AMEX:
                            iconResId = dark ? R.drawable.ic_card_amex_dark :
                                    R.drawable.ic_card_amex_grey;
                            break;
                        case DISCOVER:
                            iconResId = dark ? R.drawable.ic_card_discover_dark :
                                    R.drawable.ic_card_discover_grey;
                            break;
                        case MASTER_CARD:
                            iconResId = dark ? R.drawable.ic_card_master_dark :
                                    R.drawable.ic_card_master_grey;
                            break;
                        case VISA:
                            iconResId = dark ? R.drawable.ic_card_visa_dark :
                                    R.drawable.ic_card_visa_grey;
                            break;
                        case JCB:
                            iconResId = dark ? R.drawable.ic_card_jcb_dark :
                                    R.drawable.ic_card_jcb_grey;
                            break;
                        default:
                            iconResId = dark ? R.drawable.ic_card_default_dark :
                                    R.drawable.ic_card_default_grey;
                    }
                } else {
                    iconResId = dark ? R.drawable.ic_card_default_dark :
                            R.drawable.ic_card_default_grey;
                }
            } else {
                // A method that has none of the listed types and no card details shows the
                // add-card icon, the same as a null method.
                iconResId = R.drawable.ic_add_card_small;
            }
        } else {
            iconResId = R.drawable.ic_add_card_small;
        }

        return iconResId;
    }

    /**
     * Chooses among three editors. Without any non-corporate method it goes to the add-payment
     * flow; when personas can be added it opens ChangePaymentMethodActivity for the chosen
     * persona; otherwise it opens EditCreditCardActivity. A null or finishing activity does
     * nothing.
     */
    public static void openPaymentMethodEditor(BaseActivity activity, AnnouncementSource fromScreen,
                                               boolean useDefaultPersona, View webViewLaunchIndicator) {
        if (activity != null && !activity.isFinishing()) {
            if (!hasNonCorporatePaymentMethods()) {
                launchAddPaymentWithWebCheck(activity, fromScreen, webViewLaunchIndicator);
            } else if (PaymentProfileUtils.canAddNewPersona()) {
                // useDefaultPersona picks the PERSONAL persona instead of the active one; if the
                // chosen persona or its type is null, the intent carries only the source-screen
                // extra.
                Persona persona = useDefaultPersona ? getPersonaByType(PersonaType.PERSONAL) :
                        getActivePersona();

                Intent intent = new Intent(activity, ChangePaymentMethodActivity.class);

                if (persona != null && persona.getPersonaType() != null) {
                    // The starting value survives only when the persona type matches none of the
                    // switch cases; each listed type maps to its *_PAYMENT_METHODS flow.
                    ProfileFlowType flowType = ProfileFlowType.EDIT_PERSONAL_PROFILE;

                    switch (persona.getPersonaType()) {
                        case SELF_BUSINESS:
                            flowType = ProfileFlowType.EDIT_SELF_BUSINESS_PAYMENT_METHODS;
                            break;
                        case CORPORATE_BUSINESS:
                            flowType = ProfileFlowType.EDIT_CORPORATE_BUSINESS_PAYMENT_METHODS;
                            break;
                        case PERSONAL:
                            flowType = ProfileFlowType.EDIT_PERSONAL_PAYMENT_METHODS;
                            break;
                        default:
                            break;
                    }

                    // The flow type travels as its ordinal, so reordering the ProfileFlowType
                    // constants changes what fromOrdinal decodes on the receiving screen.
                    intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA",
                            flowType.ordinal());
                    intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA", persona);
                }
                intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA", fromScreen);

                // Request code 20 is shared with the EditCreditCardActivity launch below and with
                // the billing path of openProfileEditor.
                activity.launchActivityForResult(intent, 20);
            } else {
                activity.launchActivityForResult(new Intent(activity, EditCreditCardActivity.class), 20);
            }
        }
    }

    /**
     * Picks the web add-payment flow or the native screen from the configuration's web-payment
     * flag, with false as the fallback value handed to resolveOrElse. In the web case the optional
     * indicator view is shown while the URL request runs and hidden again in both the error and
     * success callbacks.
     */
    private static void launchAddPaymentWithWebCheck(BaseActivity activity,
                                                     AnnouncementSource fromScreen,
                                                     View webViewLaunchIndicator) {
        if (activity != null && !activity.isFinishing()) {
            boolean isWebPaymentProcessor = ObjectUtils.resolveOrElse(
                    () -> activity.getAppConfig().getAppConfigurationMap().isWebPaymentProcessor(), false);

            if (isWebPaymentProcessor) {
                if (webViewLaunchIndicator != null) {
                    webViewLaunchIndicator.setVisibility(View.VISIBLE);
                }

                // Asks for a web payment URL for the add_payment_method action with the activity's
                // client details, session id and locale; send() dispatches it and one of the two
                // lambdas runs when it finishes.
                new WebPaymentRequest(activity.getClientDetails(), null,
                        activity.getSessionId(), "add_payment_method",
                        LocaleUtils.getLocale(activity), null,
                        error -> {
                            if (webViewLaunchIndicator != null) {
                                webViewLaunchIndicator.setVisibility(View.GONE);
                            }
                            activity.handleError(error, null);

                            logger.error(PaymentProfileUtils.class.getSimpleName() +
                                    ".addPaymentMethod.onError", error);
                        },
                        response -> {
                            if (webViewLaunchIndicator != null) {
                                webViewLaunchIndicator.setVisibility(View.GONE);
                            }

                            // An empty or null URL is treated as a server error and shows an alert
                            // instead of opening the web flow.
                            if (!TextUtils.isEmpty(response.getUrl())) {
                                launchPaymentMethodFlow(activity, response, fromScreen);
                            } else {
                                DialogHelper.showAlert(activity,
                                        activity.getString(R.string.error_server));
                            }
                        }).send();
            } else {
                startNativeAddPaymentMethod(activity, fromScreen);
            }
        }
    }

    /**
     * Native path: records a TAP interaction, then opens EditPaymentMethodsActivity with the whole
     * user session, the active persona id and the source screen as extras.
     */
    private static void startNativeAddPaymentMethod(BaseActivity activity,
                                                    AnnouncementSource fromScreen) {
        AnalyticsTracker.track(InteractionType.TAP, "ADD_PAYMENT_METHOD");

        Intent addPaymentMethodIntent = new Intent(activity,
                EditPaymentMethodsActivity.class);

        addPaymentMethodIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_USER_PROFILE",
                ViaRiderApplication.getInstance().getSessionManager().getUserSession());

        addPaymentMethodIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_PROFILE_ID",
                PaymentProfileUtils.getActivePersona().getPersonaId());

        addPaymentMethodIntent.putExtra("via.rider.activities.EditPaymentMethodsActivity.EXTRA_ACCESS_FROM_SCREEN",
                fromScreen);

        // Request code 14 is shared with the web flow launched by launchPaymentMethodFlow.
        activity.launchActivityForResult(addPaymentMethodIntent, 14);
    }

    /**
     * Registers a listener with the shared PaymentListenerManager before launching the web payment
     * screen, so a method chosen there arrives in onPaymentMethodSelected. That callback turns the
     * token into a card edit request for the active persona and hands success and error to the
     * host activity's EditPaymentViewModel.
     */
    private static void launchPaymentMethodFlow(BaseActivity activity,
                                                WebPaymentUrlResponse response,
                                                AnnouncementSource fromScreen) {
        PaymentMethodListener callback = new PaymentMethodListener() {
            @Override
            public void onPaymentMethodSelected(BaseActivity hostActivity, String paymentToken,
                                                String paymentMethodType, boolean isPaymentSkipped,
                                                View progressView, String paymentProvider) {
                // The draft carries only the method type and token from the web screen. Every
                // other field is null, false or zero.
                PaymentMethodInfo paymentMethodDraft =
                        new PaymentMethodInfo(PaymentMethodType.forValue(paymentMethodType), null,
                                null, false, 0L, paymentToken,
                                null, null, false);

                // The view model is fetched for hostActivity, the activity handed to the callback,
                // rather than the one that started the flow; the error path also gets the draft
                // and progress view.
                new EditCardRequest(hostActivity.getSessionId(),
                        hostActivity.getClientDetails(), paymentMethodDraft,
                        PaymentProfileUtils.getActivePersona().getPersonaId(),
                        response -> ViewModelProviders.of(hostActivity).get(EditPaymentViewModel.class)
                                .onEditCardSuccess(hostActivity, response,
                                        false, null,
                                        paymentProvider, true,
                                        fromScreen),
                        error -> ViewModelProviders.of(hostActivity).get(EditPaymentViewModel.class)
                                .onEditCardError(hostActivity, error, paymentMethodDraft, null,
                                        progressView, paymentProvider, fromScreen)).send();
            }

            // Dismissal needs no handling in this listener.
            @Override
            public void onDismiss() {}
        };

        PaymentListenerManager.getInstance().registerListener(callback);

        // The builder receives the activity, the full URL response, the active persona id, the
        // source screen and the response's allowed JavaScript domains before build().
        WebPaymentIntentBuilder intentBuilder = new WebPaymentIntentBuilder();

        intentBuilder.setActivity(activity);
        intentBuilder.setPaymentUrl(response);
        intentBuilder.setPersonaId(PaymentProfileUtils.getActivePersona().getPersonaId());
        intentBuilder.setAccessFromScreen(fromScreen);
        intentBuilder.setJavaScriptAllowedDomains(response.getJavaScriptAllowedDomains());
        Intent intent = intentBuilder.build();
        activity.launchActivityForResult(intent, 14);
    }

    /**
     * A business persona with no payment method counts as a profile still to be created: an
     * add_profile_click event is logged and AddProfileActivity opens with code 23. Any other
     * profile opens EditProfileActivity with code 24 from the account screen, or
     * ChangePaymentMethodActivity with code 20 from billing. A null or finishing activity or a
     * null profile does nothing.
     */
    public static void openProfileEditor(BaseActivity activity, ProfilePersonaPair profile,
                                         boolean accessFromAccount) {
        if (activity != null && !activity.isFinishing() && profile != null) {
            if (profile.getPaymentMethod() == null &&
                    (profile.getPersona().getPersonaType() == PersonaType.CORPORATE_BUSINESS ||
                            profile.getPersona().getPersonaType() == PersonaType.SELF_BUSINESS)) {
                // The double-brace HashMap is an anonymous subclass whose initializer block fills
                // the properties; profile_type is always Business on this path, and
                // access_from_screen follows accessFromAccount.
                AnalyticsLogger.logCustomProperty("add_profile_click",
                        MParticle.EventType.Other, new HashMap<String, String>() {{
                            put("profile_type", "Business");

                            put("access_from_screen", accessFromAccount ? "Account" : "Billing");
                        }});

                Intent addProfileIntent = new Intent(activity, AddProfileActivity.class);
                addProfileIntent.putExtra("via.rider.activities.AddProfileActivity.EXTRA_FROM_ACCOUNT",
                        accessFromAccount);
                activity.launchActivityForResult(addProfileIntent, 23);
            } else {
                // Example: SELF_BUSINESS from the account screen gets EDIT_SELF_BUSINESS_PROFILE
                // and from billing EDIT_SELF_BUSINESS_PAYMENT_METHODS; CORPORATE_BUSINESS gets
                // EDIT_CORPORATE_BUSINESS_PROFILE either way.
                ProfileFlowType flowType = ProfileFlowType.EDIT_PERSONAL_PROFILE;

                switch (profile.getPersona().getPersonaType()) {
                    case SELF_BUSINESS:
                        flowType = accessFromAccount ? ProfileFlowType.EDIT_SELF_BUSINESS_PROFILE :
                                ProfileFlowType.EDIT_SELF_BUSINESS_PAYMENT_METHODS;
                        break;
                    case CORPORATE_BUSINESS:
                        flowType = ProfileFlowType.EDIT_CORPORATE_BUSINESS_PROFILE;
                        break;
                    case PERSONAL:
                        flowType = accessFromAccount ? ProfileFlowType.EDIT_PERSONAL_PROFILE :
                                ProfileFlowType.EDIT_PERSONAL_PAYMENT_METHODS;
                        break;
                    default:
                        break;
                }

                Intent intent = new Intent(activity,
                        accessFromAccount ? EditProfileActivity.class :
                                ChangePaymentMethodActivity.class);

                intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA",
                        flowType.ordinal());

                intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA",
                        profile.getPersona());

                // The source-screen extra is derived from accessFromAccount as Account or Billing,
                // not passed in by the caller.
                intent.putExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA",
                        accessFromAccount ? AnnouncementSource.Account :
                                AnnouncementSource.Billing);

                activity.launchActivityForResult(intent, accessFromAccount ? 24 : 20);
            }
        }
    }

    /**
     * Shows a non-cancelable message dialog for an announcement. Without buttons it offers the
     * localized yes and no labels; with buttons, only the first button's label becomes the confirm
     * label, later buttons are ignored, and the deny label becomes null. Only confirmation reaches
     * the listener, which may be null.
     */
    public static void showAnnouncementDialog(Activity activity, Announcement announcement,
                                              ConfirmListener listener) {
        if (announcement != null && activity != null && !activity.isFinishing()) {
            String body = announcement.getBody();
            String title = announcement.getTitle();
            String confirmLabel = activity.getString(R.string.yes);
            String denyLabel = activity.getString(R.string.no);

            if (announcement.getButtons() != null && announcement.getButtons().size() > 0) {
                confirmLabel = announcement.getButtons().get(0).getLabel();
                denyLabel = null;
            }

            MessageDialog dialog = new MessageDialog(activity, title, body, denyLabel,
                    confirmLabel, new MessageDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            if (listener != null) {
                                listener.onConfirm();
                            }
                        }

                        @Override
                        public void onDismiss() {}
                    });

            dialog.setCancelable(false);

            // isFinishing is checked again after the dialog is built, just before show().
            if (!activity.isFinishing()) dialog.show();
        }
    }

    /**
     * Returns whether the view was bound. With any business persona it binds through
     * bindPaymentViewWithOptions using the active persona and the edit icon; otherwise only a
     * ToolbarProfilePaymentView is bound, and only while the personas feature is enabled. Any
     * other view without a business persona returns false untouched.
     */
    public static boolean bindPaymentView(Context context, PaymentViewBase paymentView,
                                          boolean useFullIcon, boolean useReducedFont) {
        return PaymentProfileUtils.hasBusinessPersona() ?
                bindPaymentViewWithOptions(context, paymentView, useFullIcon, useReducedFont,
                        false, true) :
                paymentView instanceof ToolbarProfilePaymentView && Features.PersonasFeature.isEnabled() &&
                        bindWithFallBackToPayment(context, (ToolbarProfilePaymentView) paymentView);
    }

    /**
     * Binds the toolbar view to the active persona whenever the session holds at least one
     * persona; returns false for a missing or empty list or when no active persona is found.
     */
    private static boolean bindWithFallBackToPayment(Context context, ToolbarProfilePaymentView paymentView) {
        boolean bound = false;
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

        if (session != null) {
            Personas personas = session.getPersonas();

            if (personas != null && personas.getPersonas() != null && !personas.getPersonas().isEmpty()) {
                logger.debug("RIDER_PROFILE, list of profiles: " + personas.getPersonas().size());
                Persona activePersona = PaymentProfileUtils.getActivePersona();

                if (activePersona != null) {
                    bindToolbarPaymentView(context, paymentView, activePersona);
                    bound = true;
                } else {
                    logger.debug("RIDER_PROFILE, active persona is NULL");
                }
            }
        }

        return bound;
    }

    /**
     * Binds a view to a persona and its default method, returning true when bound. Binding happens
     * only with multiple profiles or payments, or when useReducedFont is set; otherwise false is
     * returned and the view is untouched. useDefaultPersona binds the PERSONAL persona instead of
     * the active one.
     */
    public static boolean bindPaymentViewWithOptions(Context context, PaymentViewBase paymentView,
                                                     boolean useFullIcon, boolean useReducedFont,
                                                     boolean useDefaultPersona, boolean showEditIcon) {
        if (paymentView != null && (PaymentProfileUtils.hasMultipleProfilesOrPayments() ||
                useReducedFont)) {
            UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

            if (session != null) {
                Personas personas = session.getPersonas();

                if (personas != null && personas.getPersonas() != null && !personas.getPersonas().isEmpty()) {
                    logger.debug("RIDER_PROFILE, list of profiles: " + personas.getPersonas().size());
                    Persona activePersona = useDefaultPersona ? getPersonaByType(PersonaType.PERSONAL) :
                            PaymentProfileUtils.getActivePersona();

                    if (activePersona != null) {
                        PaymentMethod activePersonaPaymentMethod = getPaymentMethodById(activePersona
                                .getDefaultPaymentMethodId());

                        // profileSelectable is true when there is at most one persona and goes to
                        // the view unchanged through setProfileSelectable. Example: two personas
                        // give false.
                        boolean profileSelectable = personas.getPersonas().size() <= 1;

                        bindProfilePaymentView(context, paymentView, activePersona,
                                profileSelectable, useFullIcon, useDefaultPersona);

                        // The edit control and the dark icon variant below share one rule:
                        // showEditIcon is set or the persona is PERSONAL.
                        paymentView.setCardEditable(showEditIcon ||
                                activePersona.getPersonaType().equals(PersonaType.PERSONAL));

                        boolean isToolbarCard = paymentView instanceof ToolbarProfilePaymentView;

                        // A toolbar view with a CORPORATE_BUSINESS persona gets no card icon here,
                        // matching the same guard in bindProfilePaymentView; for every other view
                        // and persona this call replaces the icon that method set, with the dark
                        // flag following the rule above.
                        if (!isToolbarCard || !PersonaType.CORPORATE_BUSINESS.equals(activePersona.getPersonaType())) {
                            paymentView.setCreditCardIcon(
                                    getCardIconResId(activePersonaPaymentMethod,
                                            showEditIcon ||
                                                    activePersona.getPersonaType().equals(PersonaType.PERSONAL),
                                            isToolbarCard));
                        }

                        paymentView.setProfileSelectable(profileSelectable);

                        // Only toolbar views get this extra refreshPaymentView call, after every
                        // setter above has run.
                        if (isToolbarCard) {
                            ((ToolbarProfilePaymentView) paymentView).refreshPaymentView();
                        }

                        return true;
                    } else {
                        logger.debug("RIDER_PROFILE, active persona is NULL");
                    }
                }
            }
        }

        return false;
    }

    /**
     * Sets the toolbar title from the persona's default method. A credit card with details shows
     * its last four digits, else its brand name; a GENERIC_WALLET wallet with details shows its
     * last four digits, else its display name; any other method shows its display name. An empty
     * result hides the card info, and a missing method shows the none string with setTitle's
     * second argument true.
     */
    private static void bindToolbarPaymentView(Context context,
                                               ToolbarProfilePaymentView paymentView,
                                               Persona activePersona) {
        if (paymentView != null && activePersona != null && context != null) {
            PaymentMethod activePersonaPaymentMethod = getPaymentMethodById(activePersona
                    .getDefaultPaymentMethodId());

            if (activePersonaPaymentMethod != null) {
                String cardInfoText = null;
                ViewableCardDetails cardDetails = activePersonaPaymentMethod.getViewableCardDetails();
                if (activePersonaPaymentMethod.getPaymentMethod() == PaymentMethodType.CREDIT_CARD &&
                        cardDetails != null) {
                    if (!TextUtils.isEmpty(cardDetails.getLastFourDigits())) {
                        cardInfoText = cardDetails.getLastFourDigits();
                    } else if (cardDetails.getCreditCardType() != null) {
                        cardInfoText = context.getString(cardDetails.getCreditCardType()
                                .getCardNameId());
                    }
                } else if (activePersonaPaymentMethod.getPaymentMethod() == PaymentMethodType.WALLET &&
                        PaymentProviderType.GENERIC_WALLET.equals(activePersonaPaymentMethod.getPaymentProviderType()) &&
                        cardDetails != null) {
                    if (!TextUtils.isEmpty(cardDetails.getLastFourDigits())) {
                        cardInfoText = cardDetails.getLastFourDigits();
                    } else {
                        cardInfoText = getPaymentMethodDisplayName(activePersonaPaymentMethod);
                    }
                } else {
                    cardInfoText = getPaymentMethodDisplayName(activePersonaPaymentMethod);
                }

                if (TextUtils.isEmpty(cardInfoText)) {
                    paymentView.setCardInfoVisible(false);
                } else {
                    paymentView.setTitle(cardInfoText, false);
                }
            } else {
                paymentView.setTitle(context.getResources().getString(R.string.none), true);
            }

            // After the text is set the view is refreshed, made editable and given the dark icon,
            // which is the add-card icon when there is no default method.
            paymentView.refreshView();
            paymentView.setCardEditable(true);

            paymentView.setCreditCardIcon(getCardIconResId(activePersonaPaymentMethod,
                    true, true));
        }
    }

    /**
     * Fills a profile payment view: title and profile icon come from the persona type, then card
     * text and icon from the persona's default method. Card text setters exist only on
     * ProfilePaymentView, so other views receive only the title, profile icon and card icon. With
     * no default method only the title and profile icon are set.
     */
    private static void bindProfilePaymentView(Context context, PaymentViewBase paymentView,
                                               Persona activePersona, boolean profileSelectable,
                                               boolean useFullIcon, boolean useDefaultPayment) {
        if (paymentView != null && activePersona != null && context != null) {
            paymentView.setTitle(context.getResources().getString(activePersona.getPersonaType()
                    .getTextId()), true);
            boolean isProfileCard = paymentView instanceof ProfilePaymentView;

            // ProfilePaymentView uses the type's primary-state icon; every other view gets the
            // toolbar icon.
            if (isProfileCard) {
                paymentView.setProfileIcon(activePersona.getPersonaType()
                        .getPrimaryStatesIconId());
            } else {
                paymentView.setProfileIcon(activePersona.getPersonaType()
                        .getToolbarIconId());
            }

            PaymentMethod activePersonaPaymentMethod =
                    getPaymentMethodById(activePersona.getDefaultPaymentMethodId());

            if (activePersonaPaymentMethod != null) {
                switch (activePersonaPaymentMethod.getPaymentMethod()) {
                    case CREDIT_CARD: {
                        if (activePersonaPaymentMethod.getViewableCardDetails() != null) {
                            ViewableCardDetails cardDetails =
                                    activePersonaPaymentMethod.getViewableCardDetails();

                            if (isProfileCard) {
                                // When profiles are selectable (at most one persona) the digits
                                // show bare; otherwise they follow the profile_cc_star string.
                                // Example: last four 1234 with two personas shows the star string
                                // then 1234.
                                if (!TextUtils.isEmpty(cardDetails.getLastFourDigits())) {
                                    ((ProfilePaymentView) paymentView).setCreditCardInfo(
                                            (profileSelectable ? "" :
                                                    context.getResources().getString(R.string.profile_cc_star)) +
                                                    cardDetails.getLastFourDigits());
                                }

                                if (cardDetails.getCreditCardType() != null) {
                                    ((ProfilePaymentView) paymentView).setCreditCardName(context
                                            .getString(cardDetails.getCreditCardType()
                                                    .getCardNameId()));

                                    ((ProfilePaymentView) paymentView).setCreditCardNameVisible(true);
                                } else {
                                    ((ProfilePaymentView) paymentView).setCreditCardNameVisible(false);
                                }

                                // A non-empty CC name goes to setCorporateCCName; setCorporateCard
                                // then gets the card's corporate-only flag and the selectability.
                                if (!TextUtils.isEmpty(cardDetails.getCCName())) {
                                    ((ProfilePaymentView) paymentView).setCorporateCCName(cardDetails.getCCName());
                                }

                                ((ProfilePaymentView) paymentView).setCorporateCard(cardDetails.isCorporateOnly(),
                                        profileSelectable);
                            }

                            // Same toolbar-plus-corporate guard as in bindPaymentViewWithOptions;
                            // here the icon always uses the dark variant.
                            boolean isToolbarCard = paymentView instanceof ToolbarProfilePaymentView;

                            if (!isToolbarCard || !PersonaType.CORPORATE_BUSINESS.equals(activePersona.getPersonaType())) {
                                paymentView.setCreditCardIcon(getCardIconResId(activePersonaPaymentMethod,
                                        true, isToolbarCard));
                            }
                        }
                        break;
                    }
                    // WALLET and PAYPAL share this case, but its break sits inside the
                    // GENERIC_WALLET check, so every PAYPAL method and every other wallet provider
                    // continue into the default case and are shown by display name.
                    case WALLET:
                    case PAYPAL: {
                        if (activePersonaPaymentMethod.getPaymentMethod() == PaymentMethodType.WALLET &&
                                activePersonaPaymentMethod.getPaymentProviderType() == PaymentProviderType.GENERIC_WALLET) {
                            if (activePersonaPaymentMethod.getViewableCardDetails() != null) {
                                ViewableCardDetails cardDetails = activePersonaPaymentMethod.getViewableCardDetails();
                                if (isProfileCard) {
                                    // The selectable form here starts with the method's display
                                    // name and a space rather than nothing, then the last four
                                    // digits.
                                    if (!TextUtils.isEmpty(cardDetails.getLastFourDigits())) {
                                        ((ProfilePaymentView) paymentView).setCreditCardInfo(
                                                (profileSelectable ? getPaymentMethodDisplayName(activePersonaPaymentMethod) + " " :
                                                        context.getResources().getString(R.string.profile_cc_star)) +
                                                        cardDetails.getLastFourDigits());
                                    }

                                    ((ProfilePaymentView) paymentView).setCreditCardNameVisible(false);
                                    ((ProfilePaymentView) paymentView).setCorporateCard(cardDetails.isCorporateOnly(),
                                            profileSelectable);
                                }

                                boolean isToolbarCard = paymentView instanceof ToolbarProfilePaymentView;

                                if (!isToolbarCard || !PersonaType.CORPORATE_BUSINESS.equals(activePersona.getPersonaType())) {
                                    paymentView.setCreditCardIcon(getCardIconResId(activePersonaPaymentMethod,
                                            true, isToolbarCard));
                                }
                            }
                            break;
                        }
                    }
                    // Also reached from the case above. A ProfilePaymentView shows the display
                    // name as card name, is marked non-corporate, and repeats the name as info
                    // only when profiles are not selectable.
                    default: {
                        if (isProfileCard) {
                            ((ProfilePaymentView) paymentView).setCreditCardName(getPaymentMethodDisplayName(activePersonaPaymentMethod));
                            ((ProfilePaymentView) paymentView).setCreditCardNameVisible(true);
                            ((ProfilePaymentView) paymentView).setCorporateCard(false, profileSelectable);
                            ((ProfilePaymentView) paymentView).setCreditCardInfo(profileSelectable ? "" :
                                    getPaymentMethodDisplayName(activePersonaPaymentMethod));
                        }

                        boolean isToolbarCard = paymentView instanceof ToolbarProfilePaymentView;

                        if (!isToolbarCard || !PersonaType.CORPORATE_BUSINESS.equals(activePersona.getPersonaType())) {
                            paymentView.setCreditCardIcon(getCardIconResId(activePersonaPaymentMethod,
                                    true, isToolbarCard));
                        }

                    }
                }
            }
        }
    }

    /**
     * Logs switch_selected_profile only when both personas are known. Any non-PERSONAL type is
     * reported as Business on both sides, a missing default id as N/A, and the ride status, when
     * given, as its ordinal, which shifts if RideStatus constants are reordered.
     */
    public static void logProfileSwitch(Persona oldPersona, Persona newPersona,
                                        AnnouncementSource fromScreen,
                                        @Nullable RideStatus rideStatus) {
        if (newPersona != null && oldPersona != null) {
            AnalyticsLogger.logCustomProperty("switch_selected_profile",
                    MParticle.EventType.Other, new HashMap<String, String>() {{
                        put("from_profile", oldPersona.getPersonaType() == PersonaType.PERSONAL ?
                                "Personal" : "Business");

                        put("to_profile", newPersona.getPersonaType() != PersonaType.PERSONAL ?
                                "Business" : "Personal");

                        put("from_payment_method_id",
                                oldPersona.getDefaultPaymentMethodId() != null ?
                                        String.valueOf(oldPersona.getDefaultPaymentMethodId()) :
                                        "N/A");

                        put("to_payment_method_id",
                                newPersona.getDefaultPaymentMethodId() != null ?
                                        String.valueOf(newPersona.getDefaultPaymentMethodId()) :
                                        "N/A");

                        put("access_from_screen", fromScreen.getName());

                        if (rideStatus != null) {
                            put("ride_status", String.valueOf(rideStatus.ordinal()));
                        }
                    }});
        }
    }

    /**
     * Profile screen flow kinds, each tied to the persona type it creates or edits and a string
     * resource; every constant uses the same text id.
     */
    public enum ProfileFlowType implements Serializable {
        /**
         * Declaration order fixes the ordinals sent in intent extras: NEW_SELF_BUSINESS_PROFILE is
         * 0, EDIT_PERSONAL_PROFILE is 2 and EDIT_CORPORATE_BUSINESS_PAYMENT_METHODS is 7.
         */
        NEW_SELF_BUSINESS_PROFILE(PersonaType.SELF_BUSINESS,
                R.string.edit_cards_select_card),
        NEW_CORPORATE_BUSINESS_PROFILE(PersonaType.CORPORATE_BUSINESS,
                R.string.edit_cards_select_card),
        EDIT_PERSONAL_PROFILE(PersonaType.PERSONAL,
                R.string.edit_cards_select_card),
        EDIT_SELF_BUSINESS_PROFILE(PersonaType.SELF_BUSINESS,
                R.string.edit_cards_select_card),
        EDIT_CORPORATE_BUSINESS_PROFILE(PersonaType.CORPORATE_BUSINESS,
                R.string.edit_cards_select_card),
        EDIT_PERSONAL_PAYMENT_METHODS(PersonaType.PERSONAL,
                R.string.edit_cards_select_card),
        EDIT_SELF_BUSINESS_PAYMENT_METHODS(PersonaType.SELF_BUSINESS,
                R.string.edit_cards_select_card),
        EDIT_CORPORATE_BUSINESS_PAYMENT_METHODS(PersonaType.CORPORATE_BUSINESS,
                R.string.edit_cards_select_card);

        private int textId;
        private PersonaType personaType;

        ProfileFlowType(PersonaType personaType, int textId) {
            this.personaType = personaType;
            this.textId = textId;
        }

        public int getTextId() {
            return textId;
        }

        public PersonaType getPersonaType() {
            return personaType;
        }

        /**
         * Inverse of ordinal() for intent extras. An index outside 0 to 7 returns null instead of
         * throwing, so -1 or 8 both yield null; values() builds a fresh array on each call.
         */
        public static ProfileFlowType fromOrdinal(int index) {
            if (index >= 0 && index < ProfileFlowType.values().length) {
                return ProfileFlowType.values()[index];
            }

            return null;
        }
    }

    /**
     * A null persona gives null; otherwise the persona's default id is looked up in the account
     * list, which also gives null for a null id or an id not in the list.
     */
    public static PaymentMethod getPersonaDefaultPaymentMethod(Persona persona) {
        return persona != null ?
                PaymentProfileUtils.getPaymentMethodById(persona.getDefaultPaymentMethodId()) :
                null;
    }

    /**
     * Binds the ride proposal view. With personas in the session it binds the active persona
     * through bindProposalProfile. Without any, it falls back to the account's default method, but
     * only when the account has more than one method and one is flagged default; otherwise the
     * view is left as it was.
     */
    public static void bindProposalPaymentView(@NonNull Context context,
                                               @NonNull ProposalProfilePaymentView paymentView) {
        if (paymentView != null) {
            UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

            if (session != null) {
                Personas personas = session.getPersonas();

                if (personas != null && personas.getPersonas() != null && !personas.getPersonas().isEmpty()) {
                    logger.debug("RIDER_PROFILE, list of profiles: " + personas.getPersonas().size());
                    Persona activePersona = PaymentProfileUtils.getActivePersona();

                    if (activePersona != null) {
                        boolean profileSelectable = personas.getPersonas().size() <= 1;
                        bindProposalProfile(context, paymentView,
                                activePersona, profileSelectable);
                        // The switch is enabled when profileSelectable is false, that is with two
                        // or more personas; a missing active persona disables it.
                        paymentView.setSwitchEnabled(!profileSelectable);
                    } else {
                        logger.debug("RIDER_PROFILE, active persona is NULL");
                        paymentView.setSwitchEnabled(false);
                    }
                } else if (session.getRiderAccount().getPaymentMethodDetails() != null &&
                        session.getRiderAccount().getPaymentMethodDetails().size() > 1 &&
                        getAccountDefaultPaymentMethod(session.getRiderAccount()) != null) {
                    // Reached when the persona list is null or empty; the account default is
                    // looked up again here after the same call in the condition.
                    PaymentMethod defaultPaymentMethod =
                            getAccountDefaultPaymentMethod(session.getRiderAccount());

                    if (defaultPaymentMethod != null) {
                        // The first argument is true only for an empty persona list; a null
                        // container or list gives false.
                        paymentView.setPaymentMethodType(
                                personas != null && personas.getPersonas() != null &&
                                        personas.getPersonas().size() <= 1,
                                defaultPaymentMethod.getPaymentMethod());

                        paymentView.setPrimaryPaymentLogoVisible(true);

                        // Each listed non-card type shows only its logo with info and name hidden;
                        // only the final branch, for unlisted types such as cards, fills text.
                        if (PaymentMethodType.GOOGLE_PAY
                                .equals(defaultPaymentMethod.getPaymentMethod())) {
                            paymentView.setPrimaryPaymentMethodLogo(
                                    getCardIconResId(defaultPaymentMethod, true,
                                            false));

                            paymentView.setPaymentMethodInfoVisible(false);
                            paymentView.setPaymentMethodNameVisible(false);
                        } else if (PaymentMethodType.CASH
                                .equals(defaultPaymentMethod.getPaymentMethod())) {
                            paymentView.setPrimaryPaymentMethodLogo(
                                    getCardIconResId(defaultPaymentMethod, true,
                                            false));

                            paymentView.setPaymentMethodInfoVisible(false);
                            paymentView.setPaymentMethodNameVisible(false);
                        }
                        else if (PaymentMethodType.PAYPAL.equals(defaultPaymentMethod.getPaymentMethod()) ||
                                PaymentMethodType.OPAL_PAY.equals(defaultPaymentMethod.getPaymentMethod()) ||
                                PaymentMethodType.VOUCHER.equals(defaultPaymentMethod.getPaymentMethod()) ||
                                PaymentMethodType.APPLE_PAY.equals(defaultPaymentMethod.getPaymentMethod()) ||
                                PaymentMethodType.WALLET.equals(defaultPaymentMethod.getPaymentMethod()) ||
                                PaymentMethodType.SEPA.equals(defaultPaymentMethod.getPaymentMethod()) ||
                                PaymentMethodType.NRCC.equals(defaultPaymentMethod.getPaymentMethod())) {
                            paymentView.setPrimaryPaymentMethodLogo(
                                    getCardIconResId(defaultPaymentMethod, true,
                                            false));

                            paymentView.setPaymentMethodInfoVisible(false);
                            paymentView.setPaymentMethodNameVisible(false);
                        } else {
                            // Remaining types show their last four digits without the star prefix
                            // used by bindProposalProfile, plus the brand name and logo. A
                            // non-empty CC name then overwrites the brand name just set.
                            if (defaultPaymentMethod.getViewableCardDetails() != null) {
                                ViewableCardDetails cardDetails = defaultPaymentMethod.getViewableCardDetails();

                                if (!TextUtils.isEmpty(cardDetails.getLastFourDigits())) {
                                    paymentView.setPaymentMethodInfo(cardDetails.getLastFourDigits());
                                    paymentView.setPaymentMethodInfoVisible(true);
                                } else {
                                    paymentView.setPaymentMethodInfoVisible(false);
                                }

                                if (cardDetails.getCreditCardType() != null) {
                                    paymentView.setPaymentMethodName(context
                                            .getString(cardDetails.getCreditCardType().getCardNameId()));
                                    paymentView.setPaymentMethodNameVisible(true);
                                } else {
                                    paymentView.setPaymentMethodNameVisible(false);
                                }

                                paymentView.setPrimaryPaymentMethodLogo(getCardIconResId(defaultPaymentMethod, true,
                                        false));

                                if (!TextUtils.isEmpty(cardDetails.getCCName())) {
                                    paymentView.setPaymentMethodName(cardDetails.getCCName());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the proposal view for one persona. The icon is the personal one for PERSONAL and the
     * business one for any other type; the payment area follows the persona's default method, or
     * the none icon and text when it has none.
     */
    private static void bindProposalProfile(Context context, ProposalProfilePaymentView paymentView,
                                            Persona activePersona, boolean profileSelectable) {
        if (paymentView != null && activePersona != null && context != null) {
            boolean isCorporateProfile = activePersona.getPersonaType() == PersonaType.CORPORATE_BUSINESS;
            String profileName;

            // A corporate persona is named after its default card's CC name, falling back to the
            // default corporate name string when there is no method, no card details or an empty
            // name; other personas use their type's text.
            if (isCorporateProfile) {
                PaymentMethod defaultPaymentMethod =
                        PaymentProfileUtils.getPaymentMethodById(activePersona.getDefaultPaymentMethodId());

                if (defaultPaymentMethod != null && defaultPaymentMethod.getViewableCardDetails() != null) {
                    profileName = defaultPaymentMethod.getViewableCardDetails().getCCName();
                } else {
                    profileName = null;
                }

                if (TextUtils.isEmpty(profileName)) {
                    profileName = context.getResources()
                            .getString(R.string.default_corporate_profile_name);
                }
            } else {
                profileName = context.getResources()
                        .getString(activePersona.getPersonaType().getTextId());
            }

            paymentView.setCorporateProfile(isCorporateProfile);
            paymentView.setProfileName(profileName);
            paymentView.setProfileIcon(PersonaType.PERSONAL.equals(activePersona.getPersonaType()) ?
                    R.drawable.ic_profile_personal_enabled :
                    R.drawable.ic_profile_business_enabled);

            PaymentMethod defaultPaymentMethod =
                    PaymentProfileUtils.getPaymentMethodById(
                            activePersona.getDefaultPaymentMethodId());

            if (defaultPaymentMethod != null) {
                paymentView.setPaymentMethodType(profileSelectable,
                        defaultPaymentMethod.getPaymentMethod());

                if (PaymentMethodType.GOOGLE_PAY
                        .equals(defaultPaymentMethod.getPaymentMethod())) {
                    paymentView.setPrimaryPaymentMethodLogo(
                            getCardIconResId(defaultPaymentMethod, true,
                                    false));

                    // Unlike the other branches, this logo is hidden when profileSelectable is
                    // true (at most one persona).
                    paymentView.setPrimaryPaymentLogoVisible(!profileSelectable);
                    paymentView.setPaymentMethodInfoVisible(false);
                    paymentView.setPaymentMethodNameVisible(false);
                } else if (PaymentMethodType.CASH
                        .equals(defaultPaymentMethod.getPaymentMethod())) {
                    paymentView.setPrimaryPaymentMethodLogo(
                            getCardIconResId(defaultPaymentMethod, true,
                                    false));

                    paymentView.setPrimaryPaymentLogoVisible(true);
                    paymentView.setPaymentMethodInfoVisible(true);
                    // Cash shows its display name as info text, with the name slot hidden.
                    paymentView.setPaymentMethodInfo(getPaymentMethodDisplayName(defaultPaymentMethod));
                    paymentView.setPaymentMethodNameVisible(false);
                }
                else if (PaymentMethodType.PAYPAL.equals(defaultPaymentMethod.getPaymentMethod()) ||
                        PaymentMethodType.OPAL_PAY.equals(defaultPaymentMethod.getPaymentMethod()) ||
                        PaymentMethodType.VOUCHER.equals(defaultPaymentMethod.getPaymentMethod()) ||
                        PaymentMethodType.APPLE_PAY.equals(defaultPaymentMethod.getPaymentMethod()) ||
                        PaymentMethodType.WALLET.equals(defaultPaymentMethod.getPaymentMethod()) ||
                        PaymentMethodType.SEPA.equals(defaultPaymentMethod.getPaymentMethod()) ||
                        PaymentMethodType.NRCC.equals(defaultPaymentMethod.getPaymentMethod())) {
                    paymentView.setPrimaryPaymentMethodLogo(
                            getCardIconResId(defaultPaymentMethod, true,
                                    false));
                    paymentView.setPrimaryPaymentLogoVisible(true);
                    paymentView.setPaymentMethodNameVisible(false);

                    // Only a WALLET with card details shows masked digits, the star string plus
                    // last four; other types in this group, and a wallet without details, show the
                    // display name as info.
                    if (defaultPaymentMethod.getViewableCardDetails() != null &&
                            PaymentMethodType.WALLET.equals(defaultPaymentMethod.getPaymentMethod())) {
                        ViewableCardDetails details = defaultPaymentMethod.getViewableCardDetails();
                        if (!TextUtils.isEmpty(details.getLastFourDigits())) {
                            paymentView.setPaymentMethodInfo(
                                    context.getResources().getString(R.string.profile_cc_star) +
                                            details.getLastFourDigits());
                            paymentView.setPaymentMethodInfoVisible(true);
                        } else {
                            paymentView.setPaymentMethodInfoVisible(false);
                        }
                    } else {
                        paymentView.setPaymentMethodInfoVisible(true);
                        paymentView.setPaymentMethodInfo(getPaymentMethodDisplayName(defaultPaymentMethod));
                    }
                } else {
                    // Card path: info is the star string plus the last four digits, the name slot
                    // is hidden, and a non-empty CC name is still written into it.
                    if (defaultPaymentMethod.getViewableCardDetails() != null) {
                        ViewableCardDetails cardDetails = defaultPaymentMethod.getViewableCardDetails();

                        if (!TextUtils.isEmpty(cardDetails.getLastFourDigits())) {
                            paymentView.setPaymentMethodInfo(
                                    context.getResources().getString(R.string.profile_cc_star) +
                                            cardDetails.getLastFourDigits());
                            paymentView.setPaymentMethodInfoVisible(true);
                        } else {
                            paymentView.setPaymentMethodInfoVisible(false);
                        }

                        paymentView.setPaymentMethodNameVisible(false);

                        paymentView.setPrimaryPaymentMethodLogo(getCardIconResId(defaultPaymentMethod, true,
                                false));

                        if (!TextUtils.isEmpty(cardDetails.getCCName())) {
                            paymentView.setPaymentMethodName(cardDetails.getCCName());
                        }
                    }
                }
            } else {
                // No default method: the none icon and the none string replace the payment
                // details, with the name slot made visible to show that string.
                paymentView.setPaymentMethodType(profileSelectable, null);
                paymentView.setPrimaryPaymentMethodLogo(R.drawable.ic_card_none);
                paymentView.setPaymentMethodInfoVisible(false);
                paymentView.setPrimaryPaymentLogoVisible(true);
                paymentView.setPaymentMethodNameVisible(true);
                paymentView.setPaymentMethodName(context.getString(R.string.none));
            }
        }
    }

    /**
     * Business means CORPORATE_BUSINESS or SELF_BUSINESS on the ride's details; a null item, null
     * details or a null type gives false.
     */
    public static boolean isBusinessRide(RideHistoryItem rideHistoryItem) {
        return rideHistoryItem != null && rideHistoryItem.getRideHistoryDetails() != null &&
                (PersonaType.CORPORATE_BUSINESS.equals(rideHistoryItem.getRideHistoryDetails().getPersonaType()) ||
                        PersonaType.SELF_BUSINESS.equals(rideHistoryItem.getRideHistoryDetails().getPersonaType()));
    }

    /**
     * Returns the name of the first account method of this type that has a non-empty name, else
     * the localized name for the type. Example: with two methods of the type, the first unnamed
     * and the second named, the second's name is returned.
     */
    public static String getPaymentMethodLabel(PaymentMethodType paymentMethodType) {
        UserSession session = ViaRiderApplication.getInstance().getSessionManager().getUserSession();

        if (session != null && session.getRiderAccount() != null) {
            for (PaymentMethod pm : session.getRiderAccount().getPaymentMethodDetails()) {
                if (paymentMethodType.equals(pm.getPaymentMethod()) && !TextUtils.isEmpty(pm.getName())) {
                    return pm.getName();
                }
            }
        }

        return ViaRiderApplication.getInstance().getString(paymentMethodType.getPaymentMethodName());
    }

    /**
     * Same fallback for a summary: its own name if non-empty, otherwise the localized name for its
     * type.
     */
    public static String getPaymentMethodTypeLabel(PaymentMethodSummary payment) {
        return TextUtils.isEmpty(payment.getName()) ?
                ViaRiderApplication.getInstance().getResources()
                        .getString(payment.getPaymentMethodType().getPaymentMethodName()) :
                payment.getName();
    }

    /**
     * Stores the new personas in the session manager first, so the session already holds them when
     * SessionUpdatedEvent is posted with true.
     */
    public static void updatePersonas(@NonNull PersonasResponse response) {
        ViaRiderApplication.getInstance().getSessionManager().setPersonas(response.getPersonas());
        ViaRiderApplication.getInstance().getEventBus().post(new SessionUpdatedEvent(true));
    }

    /**
     * Sends a payment submission with the activity's session id and client details; onSuccess and
     * onError are bound as method references when the request is built, so callback must be
     * non-null at that point.
     */
    public static void launchPaymentRequest(BaseActivity activity, PaymentRequest request,
                                            PaymentResultCallback callback) {
        new PaymentSubmitRequest(activity.getSessionId(),
                request, activity.getClientDetails(), callback::onSuccess, callback::onError).send();
    }

    /** Saves the rider's WAV choice; the callback hears how it went. */
    public static void updateWavSettings(BaseActivity activity, WavSettings wavSettings, WavStateCallback callback) {
        // The request carries client details, the current user id and the session id; the
        // callback's methods are bound as method references when it is built, and send()
        // dispatches it.
        new WavUpdateRequest(activity.getClientDetails(), activity.getCurrentUserId(), activity.getSessionId(),
                wavSettings, callback::onSuccess, callback::onError).send();
    }
}
