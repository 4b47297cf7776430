/*
 * Builds the invite screen from the rider's account. onCreate asks for the account with the stored
 * credentials, and showAccount stores it as the session. It then adds one tappable row per share
 * option and one icon per social link that the factories can create, skipping those they return
 * null for. A share runs option.share on tap; a link opens through openLink, and any failure is
 * logged and shown as a sharing error.
 */
package via.rider.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import via.rider.ViaRiderApplication;
import via.rider.frontend.entity.social.ShareOptionInfo;
import via.rider.frontend.entity.social.SocialLinkInfo;
import via.rider.frontend.request.AccountRequest;
import via.rider.frontend.response.UserSession;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.CredentialsRepository;
import via.rider.util.DialogHelper;
import via.rider.util.social.ShareOption;
import via.rider.util.social.ShareOptionFactory;
import via.rider.util.social.SocialLink;
import via.rider.util.social.SocialLinkFactory;

import zurich.pikmi.R;

/** Invite friends: the share channels and the social pages the rider's account carries, each run on tap. */
public class ReferralActivity extends BaseActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(ReferralActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        // The tickets button works before the account answer arrives.
        findViewById(R.id.btnTickets).setOnClickListener(v -> startActivity(new Intent(this, TicketsActivity.class)));
        // Sends null when no credentials are stored; the request's error goes to handleError.
        new AccountRequest(new CredentialsRepository(this).getCredentials().orElse(null), this::showAccount,
                error -> handleError(error, null)).send();
    }

    private void showAccount(UserSession account) {
        // The share options read the rider's referral code from the session.
        ViaRiderApplication.getInstance().getSessionManager().setUserSession(account);
        LinearLayout shareOptions = findViewById(R.id.llShareOptions);
        for (ShareOptionInfo info : account.getShareOptions()) {
            ShareOption option = ShareOptionFactory.createShareOption(info);
            // Null means the factory has no option for this info, so it gets no row.
            if (option != null) {
                LinearLayout item = new LinearLayout(this);
                // The row and its button take their ids from the option, and the row's content
                // description is the option's title.
                item.setId(option.getViewId());
                item.setContentDescription(getString(option.getTitleRes()));
                ImageView button = new ImageView(this);
                button.setId(option.getButtonId());
                button.setImageResource(option.getIconRes());
                TextView label = new TextView(this);
                label.setText(option.getLabelRes());
                item.addView(button);
                item.addView(label);
                item.setOnClickListener(v -> option.share(this, false));
                shareOptions.addView(item);
            }
        }
        LinearLayout socialLinks = findViewById(R.id.llSocialLinks);
        for (SocialLinkInfo info : account.getSocialLinks()) {
            SocialLink link = SocialLinkFactory.createSocialLink(info);
            // A link the factory cannot create gets no icon.
            if (link != null) {
                ImageView view = new ImageView(this);
                view.setId(link.getViewId());
                view.setImageResource(link.getIconRes());
                view.setContentDescription(link.getTalkbackLabel());
                view.setOnClickListener(v -> {
                    // Any Throwable from opening the link is caught, so a failed open shows an
                    // alert instead of ending the screen.
                    try {
                        link.openLink(this);
                    } catch (Throwable t) {
                        logger.error("Could not open the " + link.getName() + " page", t);
                        DialogHelper.showAlert(this, getString(R.string.general_sharing_error));
                    }
                });
                socialLinks.addView(view);
            }
        }
    }
}
