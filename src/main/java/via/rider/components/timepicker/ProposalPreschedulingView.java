/*
 * Builds a scheduler in code: a row of method tabs above a ViewFlipper whose children, in order,
 * are the overview, the times radio group and the days radio group. loadTimeslots fetches slots
 * into a RideSchedule, and setTimeslots then draws the tabs, one radio per distinct day, and the
 * times of the chosen day. Time radios take as id their slot's index in the whole slot list, which
 * confirmTimeSelection uses to read the picked time back. Every section change goes through
 * setDisplayedSection, which also asks the height observer to re-measure.
 */
package via.rider.components.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import via.rider.analytics.events.timetable.TimetableAnalytics;
import via.rider.components.timepicker.timeslots.RideSchedule;
import via.rider.frontend.entity.auth.Credentials;
import via.rider.frontend.prescheduling.PrescheduledSelection;
import via.rider.frontend.request.PreschedulingTimeslotsRequest;
import via.rider.infra.interfaces.ActionCallback;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.PreschedulingTimeslotsRepository;
import zurich.pikmi.R;

/**
 * The scheduler: tabs for the ways to preschedule and three sections, 0 the chosen day and time
 * (tap either to change it), 1 the times of the chosen day, 2 the days with times.
 */
public class ProposalPreschedulingView extends LinearLayout {
    /**
     * These values are flipper child indexes, so they only hold while the constructor adds the
     * children in this order.
     */
    public static final int SECTION_OVERVIEW = 0;
    public static final int SECTION_TIMES = 1;
    public static final int SECTION_DAYS = 2;

    /** Told which section the rider tapped in the overview. */
    public interface ScheduleFlipperListener {
        void onSectionClicked(int section);
    }

    /** Told the colour of the selected tab and which way to preschedule it stands for. */
    public interface TabColorListener {
        void onTabColorChanged(int tabColorResId);

        void onTabSelected(String method, PrescheduledSelection prescheduledSelection);
    }

    /**
     * Tabs cycle through these colours by index: tab 0 takes the first, tab 1 the second, and tab
     * 2 the first again.
     */
    private static final int[] TAB_COLORS = {R.color.schedule_tab_first, R.color.schedule_tab_second};

    private final LinearLayout tabs;
    private final ViewFlipper flipper;
    private final TextView dayView;
    private final TextView timeView;
    private final RadioGroup timesGroup;
    private final RadioGroup daysGroup;
    /**
     * Day labels also serve as keys: slots are grouped and matched by comparing these formatted
     * strings, so two slots share a day exactly when they format the same in the default time
     * zone.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private RideSchedule rideSchedule;
    private String selectedMethod;
    private String chosenDay;
    private String origin;
    private TimetableAnalytics.Tracker tracker;
    private ScheduleFlipperListener flipperListener;
    private ActionCallback<Boolean> heightObserver;
    private TabColorListener tabColorListener;

    public ProposalPreschedulingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        flipper = new ViewFlipper(context);
        LinearLayout overview = new LinearLayout(context);
        overview.setOrientation(VERTICAL);
        dayView = new TextView(context);
        dayView.setId(R.id.tvScheduleDay);
        timeView = new TextView(context);
        timeView.setId(R.id.tvScheduleTime);
        overview.addView(dayView);
        overview.addView(timeView);
        timesGroup = new RadioGroup(context);
        timesGroup.setId(R.id.rgScheduleTimes);
        daysGroup = new RadioGroup(context);
        daysGroup.setId(R.id.rgScheduleDays);
        flipper.addView(overview);
        flipper.addView(timesGroup);
        flipper.addView(daysGroup);
        addView(tabs);
        addView(flipper);
        // Tapping the day label opens the days section and tapping the time label opens the times
        // section.
        dayView.setOnClickListener(v -> openSection(SECTION_DAYS));
        timeView.setOnClickListener(v -> openSection(SECTION_TIMES));
    }

    /**
     * The listener is notified before the switch, so it hears of the section that is about to be
     * shown.
     */
    private void openSection(int section) {
        if (flipperListener != null) {
            flipperListener.onSectionClicked(section);
        }
        setDisplayedSection(section);
    }

    public RideSchedule getRideSchedule() {
        return rideSchedule;
    }

    public int getDisplayedSection() {
        return flipper.getDisplayedChild();
    }

    public void setDisplayedSection(int section) {
        // ViewAnimator wraps an out-of-range index around instead of failing, so a wrong section
        // value shows another child.
        flipper.setDisplayedChild(section);
        if (heightObserver != null) {
            // Always passes true, which forces a height update on every switch.
            heightObserver.call(true);
        }
    }

    public void setTimetableAnalytics(TimetableAnalytics.Tracker tracker) {
        this.tracker = tracker;
    }

    public void setScheduleFlipperListener(ScheduleFlipperListener listener) {
        flipperListener = listener;
    }

    public void setOnViewHeightChangeObserver(ActionCallback<Boolean> observer) {
        heightObserver = observer;
    }

    public void setOnTabColorChanged(TabColorListener listener) {
        tabColorListener = listener;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /** Asks the server for the timeslots into the schedule; the callback hears whether there are any. */
    public void loadTimeslots(RideSchedule schedule, ActionCallback<Boolean> callback) {
        // Without stored credentials no request is made, and the callback hears false at once.
        java.util.Optional<Credentials> credentials = new CredentialsRepository(getContext()).getCredentials();
        if (!credentials.isPresent()) {
            callback.call(false);
            return;
        }
        new PreschedulingTimeslotsRequest(credentials.get(), response -> {
            // The shared repository takes the response before the schedule's slots are replaced.
            PreschedulingTimeslotsRepository.getInstance().update(response);
            schedule.setTimeslots(response.getTimeslots());
            // True only when the response left at least one slot; an error also gives false.
            callback.call(!schedule.getTimeslots().isEmpty());
        }, error -> callback.call(false)).send();
    }

    /** Shows the schedule's timeslots, a tab per way to preschedule; the first tab is selected. */
    public void setTimeslots(RideSchedule schedule, String daysSchedule, List<String> methods) {
        rideSchedule = schedule;
        // The days text becomes the day label's content description, not its visible text.
        dayView.setContentDescription(daysSchedule);
        // Old tabs are removed first, so calling this again does not add duplicates.
        tabs.removeAllViews();
        for (int i = 0; i < methods.size(); i++) {
            String method = methods.get(i);
            int color = TAB_COLORS[i % TAB_COLORS.length];
            Button tab = new Button(getContext());
            tab.setText(method);
            // Each lambda captures its own method and colour, so a click reselects exactly that
            // tab.
            tab.setOnClickListener(v -> selectTab(method, color));
            tabs.addView(tab);
        }
        if (!methods.isEmpty()) {
            // With no methods no tab is selected, and selectedMethod keeps its previous value.
            selectTab(methods.get(0), TAB_COLORS[0]);
        }
        daysGroup.removeAllViews();
        List<String> days = new ArrayList<>();
        // Walks the slots in list order and adds a day radio the first time a label appears; e.g.
        // slots on Mon, Mon, Tue give radios Mon with id 0 and Tue with id 1.
        for (Long slot : schedule.getTimeslots()) {
            String day = dayFormat.format(new Date(slot));
            if (!days.contains(day)) {
                days.add(day);
                daysGroup.addView(option(day, days.size() - 1));
            }
        }
        // The first day in slot order becomes the chosen day; with no slots it is null and the
        // times list stays empty.
        chosenDay = days.isEmpty() ? null : days.get(0);
        showTimesOfChosenDay();
        updateOverview();
    }

    private void selectTab(String method, int color) {
        selectedMethod = method;
        if (tabColorListener != null) {
            tabColorListener.onTabColorChanged(color);
            // The colour goes first, then the method with its stored selection, and both only when
            // a listener is set.
            tabColorListener.onTabSelected(method, PreschedulingTimeslotsRepository.getInstance().getSelection(method));
        }
    }

    private RadioButton option(String text, int id) {
        RadioButton button = new RadioButton(getContext());
        button.setText(text);
        // Ids are small indexes starting at 0; RadioGroup uses -1 for no selection, so 0 is a
        // valid id.
        button.setId(id);
        return button;
    }

    private void showTimesOfChosenDay() {
        timesGroup.removeAllViews();
        // Reads rideSchedule directly, so a schedule must be set before this runs.
        List<Long> slots = rideSchedule.getTimeslots();
        for (int i = 0; i < slots.size(); i++) {
            // Each slot is formatted again and compared with the chosen day's label, and its radio
            // id is its index in the whole list; e.g. slots [Mon 9:00, Tue 8:00, Tue 9:30] with
            // Tue chosen give radios 1 and 2.
            if (dayFormat.format(new Date(slots.get(i))).equals(chosenDay)) {
                timesGroup.addView(option(timeFormat.format(new Date(slots.get(i))), i));
            }
        }
    }

    private void updateOverview() {
        dayView.setText(chosenDay);
        // With no schedule or no picked time, the time label shows the pick-a-time prompt.
        Long time = rideSchedule != null ? rideSchedule.getSelectedTime() : null;
        timeView.setText(time != null ? timeFormat.format(new Date(time)) : getContext().getString(R.string.schedule_pick_time));
    }

    /** The time checked in the times section becomes the schedule's time. */
    public void confirmTimeSelection() {
        int checked = timesGroup.getCheckedRadioButtonId();
        // -1 means nothing is checked; the time then stays as it was and only the overview is
        // refreshed. Otherwise the checked id is used as a slot index, which holds because
        // showTimesOfChosenDay numbered the radios that way.
        if (checked >= 0) {
            rideSchedule.setSelectedTime(rideSchedule.getTimeslots().get(checked));
            if (tracker != null) {
                tracker.onTimeslotConfirmed(origin, rideSchedule.getSelectedTime());
            }
        }
        updateOverview();
        setDisplayedSection(SECTION_OVERVIEW);
    }

    /** The day checked in the days section becomes the chosen day; then its times show, unless stayOnDays. */
    public void confirmDateSelection(boolean stayOnDays) {
        // With no day checked the id is -1, findViewById finds nothing, and the chosen day stays
        // unchanged.
        RadioButton checked = daysGroup.findViewById(daysGroup.getCheckedRadioButtonId());
        if (checked != null) {
            // The radio's text is the day key itself, so it matches slots formatted with
            // dayFormat.
            chosenDay = checked.getText().toString();
            showTimesOfChosenDay();
            updateOverview();
        }
        if (!stayOnDays) {
            setDisplayedSection(SECTION_TIMES);
        }
    }

    /** Selects the timeslot at this time, when there is one. */
    public void setScheduleTime(long time) {
        // contains boxes the time to a Long and compares with equals, so only an exact slot value
        // is selected and any other time is ignored.
        if (rideSchedule != null && rideSchedule.getTimeslots().contains(time)) {
            rideSchedule.setSelectedTime(time);
            // The slot's day becomes the chosen day, so the times shown include it; its radio is
            // not checked, and only the overview shows the time.
            chosenDay = dayFormat.format(new Date(time));
            showTimesOfChosenDay();
            updateOverview();
        }
    }

    public boolean isTimeslotSelected(String method) {
        // True only when a time is picked and the given method is the selected tab; method must
        // not be null.
        return rideSchedule != null && rideSchedule.getSelectedTime() != null && method.equals(selectedMethod);
    }

    public void clearSelection() {
        if (rideSchedule != null) {
            rideSchedule.setSelectedTime(null);
            // Unchecks the time radios, so a later confirm without a new pick leaves the time
            // unset.
            timesGroup.clearCheck();
            updateOverview();
        }
    }

    public void resetSchedule() {
        // Clears the selection before dropping the schedule, because clearSelection does nothing
        // once rideSchedule is null.
        clearSelection();
        rideSchedule = null;
        setDisplayedSection(SECTION_OVERVIEW);
    }
}
