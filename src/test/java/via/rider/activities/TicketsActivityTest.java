/*
 * Tests the tickets screen's paging and status filters against five tickets the backend holds for
 * a signed-in rider. Each test reaches the screen the app's way, from the map through the referral
 * screen, and waits for the first page. Pages hold three tickets in the order they were added.
 * Answers arrive asynchronously, so each change is awaited by the start of its first ticket before
 * the full list is compared.
 */
package via.rider.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static via.rider.activities.Screens.text;

import android.Manifest;
import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.AuthEndpoints;
import via.rider.TestBackend;
import via.rider.repository.CredentialsRepository;
import zurich.pikmi.R;

@RunWith(RobolectricTestRunner.class)
public class TicketsActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The Robolectric application, used for the permission grants and for rewriting credentials in
     * the error test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AuthEndpoints.Rider rider;

    @Before
    public void setUp() {
        // Granted before any screen opens, so the map screen passed on the way to the tickets
        // already holds location permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        rider = Screens.signIn(backend);
        // The list shows tickets in the order they are added here. The three ACTIVE ones sit
        // first, third and fifth, so the unfiltered pages split them but the active filter gathers
        // all three.
        backend.server.referral.addTicket(rider.id, "Day pass", "ACTIVE");
        backend.server.referral.addTicket(rider.id, "Week pass", "USED");
        backend.server.referral.addTicket(rider.id, "Month pass", "ACTIVE");
        backend.server.referral.addTicket(rider.id, "Single ride", "EXPIRED");
        backend.server.referral.addTicket(rider.id, "Night pass", "ACTIVE");
    }

    /** Opens the tickets from the referral screen and waits for the first page. */
    private TicketsActivity open() {
        ReferralActivity referral = ReferralActivityTest.openFromMap(backend);
        referral.findViewById(R.id.btnTickets).performClick();
        TicketsActivity activity = backend.launch(TicketsActivity.class, shadowOf(referral).getNextStartedActivity());
        // The list text stays empty until the first page arrives.
        TestBackend.idleUntil(() -> text(activity, R.id.tvTickets).length() > 0);
        return activity;
    }

    @Test
    public void aLoadShowsLoadingThenTheTicketsAndTheFilterAndCursorChangeTheList() {
        TicketsActivity activity = open();
        assertEquals("Day pass (ACTIVE)\nWeek pass (USED)\nMonth pass (ACTIVE)", text(activity, R.id.tvTickets));

        // The progress bar is checked right after the click, before any idling, while the page is
        // still loading.
        activity.findViewById(R.id.btnMoreTickets).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pbTickets).getVisibility());
        // The second page replaces the list instead of appending to it: only the last two tickets
        // show. With nothing left to fetch, the progress bar and the more button both hide.
        TestBackend.idleUntil(() -> text(activity, R.id.tvTickets).startsWith("Single"));
        assertEquals("Single ride (EXPIRED)\nNight pass (ACTIVE)", text(activity, R.id.tvTickets));
        assertEquals(View.GONE, activity.findViewById(R.id.pbTickets).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnMoreTickets).getVisibility());

        activity.findViewById(R.id.btnActiveTickets).performClick();
        TestBackend.idleUntil(() -> text(activity, R.id.tvTickets).startsWith("Day"));
        // A filter change starts again from the first page; the three active tickets fill exactly
        // one page.
        assertEquals("Day pass (ACTIVE)\nMonth pass (ACTIVE)\nNight pass (ACTIVE)", text(activity, R.id.tvTickets));
    }

    @Test
    public void eachStatusAndAllTicketsCanBeChosen() {
        TicketsActivity activity = open();
        activity.findViewById(R.id.btnUsedTickets).performClick();
        TestBackend.idleUntil(() -> text(activity, R.id.tvTickets).startsWith("Week"));
        assertEquals("Week pass (USED)", text(activity, R.id.tvTickets));

        activity.findViewById(R.id.btnExpiredTickets).performClick();
        TestBackend.idleUntil(() -> text(activity, R.id.tvTickets).startsWith("Single"));
        assertEquals("Single ride (EXPIRED)", text(activity, R.id.tvTickets));

        activity.findViewById(R.id.btnAllTickets).performClick();
        TestBackend.idleUntil(() -> text(activity, R.id.tvTickets).startsWith("Day"));
        assertEquals("Day pass (ACTIVE)\nWeek pass (USED)\nMonth pass (ACTIVE)", text(activity, R.id.tvTickets));
        // Back on all tickets, the first page returns and more is visible again, so the cursor was
        // reset by the filter change.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMoreTickets).getVisibility());
    }

    @Test
    public void anErrorShowsTheErrorAndKeepsTheLastTickets() {
        TicketsActivity activity = open();
        // A token the backend does not know makes the next request fail as signed out, while the
        // screen keeps the page it already shows.
        new CredentialsRepository(app).saveCredentials(rider.id, "logged-out-elsewhere");

        activity.findViewById(R.id.btnActiveTickets).performClick();
        TestBackend.idleUntil(() -> text(activity, R.id.tvTicketsError).length() > 0);

        assertEquals("Please log in again.", text(activity, R.id.tvTicketsError));
        // After the failure the first page stays on screen and the progress bar is hidden.
        assertEquals("Day pass (ACTIVE)\nWeek pass (USED)\nMonth pass (ACTIVE)", text(activity, R.id.tvTickets));
        assertEquals(View.GONE, activity.findViewById(R.id.pbTickets).getVisibility());
    }
}
