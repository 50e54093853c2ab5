/*
 * Robolectric tests of the welcome page and the Room Service category: switching between list and
 * grid, requesting a service and its highlight, a failed request, the minibar, the SOS call
 * permission, feedback, complaints and the e-menu intent, plus direct tests of the adapters and of
 * parceling. The index constants name the rows of the Room Service list and are used for both the
 * list and grid fragments, which show the same order. A requested row is recognised by the
 * `clickBackground` colour, which is the title text colour in the sub-service adapters and the row
 * background in the minibar adapter. Fragments are replaced asynchronously, so `shown` waits until
 * the container holds the expected type.
 */
package com.fennera.acasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fennera.acasa.activity.MainActivity;
import com.fennera.acasa.activity.SubCategoryServices;
import com.fennera.acasa.activity.WelcomeScreenActivity;
import com.fennera.acasa.adapter.MainServiceGridAdapter;
import com.fennera.acasa.adapter.MainServiceListAdapter;
import com.fennera.acasa.adapter.SubCategoryServiceListAdapter;
import com.fennera.acasa.adapter.SubServiceGridAdapter;
import com.fennera.acasa.adapter.SubServiceListAdapter;
import com.fennera.acasa.domain.SubServices;
import com.fennera.acasa.fragment.ComplaintFragment;
import com.fennera.acasa.fragment.FeedbackFragment;
import com.fennera.acasa.fragment.SubService_Grid;
import com.fennera.acasa.fragment.SubService_List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ServicesTest extends StubbedApp {
    /**
     * Row positions of the seven Room Service entries, the same in `rv_list` and `rv_grid`.
     */
    private static final int TOWELS = 0, E_MENU = 1, MINIBAR = 2, SOS = 3, FEEDBACK = 4, COMPLAINTS = 5, WAKE_UP = 6;

    private static String title(RecyclerView list, int position) throws Exception {
        return text(row(list, position), R.id.list_title);
    }

    private static int requestedColor() {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.clickBackground);
    }

    /**
     * Any background that is not a `ColorDrawable`, including none, counts as not requested.
     */
    private static boolean requested(View row) {
        return row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == requestedColor();
    }

    /** A holder bound to the first entry, then again to the second, as a recycled row is. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder reboundToSecond(RecyclerView.Adapter adapter) {
        // The parent only gives inflation a ViewGroup; the holder is never attached to it.
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        // Binding the requested entry first, then the plain one, checks that binding resets
        // colours and does not only set them when the state is true.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder;
    }

    private <T> T shown(WelcomeScreenActivity welcome, Class<T> type) throws Exception {
        // Waits for the fragment transaction, then returns the fragment already cast to the
        // requested type.
        waitFor(() -> type.isInstance(welcome.getSupportFragmentManager().findFragmentById(R.id.container)));
        return type.cast(welcome.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void welcomePageShowsTheHotelAndSwitchesServicesBetweenGridAndList() throws Exception {
        WelcomeScreenActivity welcome = checkIn();
        assertEquals("Hotel Fennera", ((TextView) welcome.findViewById(R.id.toolbar_title)).getText().toString());
        // One offer row and two info rows come from the stub for hotel H1.
        assertEquals("Spa 20% off", text(row(shownList(welcome, R.id.rv_offers, 1), 0), R.id.tvInfo));
        assertEquals("Pool 8-20", text(row(shownList(welcome, R.id.rv_info, 2), 1), R.id.tvInfo));
        RecyclerView services = shownList(welcome, R.id.rv_services, 2);
        assertEquals("Housekeeping", title(services, 1));
        // Services start as a grid, and the switch toggles between grid and list each time.
        assertTrue(services.getAdapter() instanceof MainServiceGridAdapter);
        shadowOf(welcome).clickMenuItem(R.id.action_switch);
        assertTrue(services.getAdapter() instanceof MainServiceListAdapter);
        assertEquals("Room Service", title(services, 0));
        shadowOf(welcome).clickMenuItem(R.id.action_switch);
        assertTrue(services.getAdapter() instanceof MainServiceGridAdapter);
    }

    @Test
    public void categoryListsItsServicesRefreshesAndSwitchesToGridAndBack() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        // Loading Room Service shows the stub's notice as a toast.
        assertEquals("Laundry is closed today", ShadowToast.getTextOfLatestToast());
        RecyclerView services = (RecyclerView) welcome.findViewById(R.id.rv_list);
        assertEquals("Minibar", title(services, MINIBAR));

        RecyclerView.Adapter before = services.getAdapter();
        // Calling `onRefresh` directly reloads; a new adapter instance proves that the list was
        // rebuilt.
        shown(welcome, SubService_List.class).onRefresh();
        waitFor(() -> services.getAdapter() != before);
        shownList(welcome, R.id.rv_list, 7);

        // The grid and list menu items replace the fragment in the container.
        shadowOf(welcome).clickMenuItem(R.id.action_grid);
        shown(welcome, SubService_Grid.class);
        shownList(welcome, R.id.rv_grid, 7);
        shadowOf(welcome).clickMenuItem(R.id.action_list);
        shown(welcome, SubService_List.class);
        assertEquals("Towels", title(shownList(welcome, R.id.rv_list, 7), TOWELS));
    }

    @Test
    public void requestedServicesAreMarkedInListAndGrid() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        tap((RecyclerView) welcome.findViewById(R.id.rv_list), TOWELS);
        // The request reaches the stub first, and the title turns to the requested colour only
        // after the answer.
        waitFor(() -> hotel.requests.length() == 1);
        waitFor(() -> ((TextView) row((RecyclerView) welcome.findViewById(R.id.rv_list), TOWELS)
                .findViewById(R.id.list_title)).getCurrentTextColor() == requestedColor());
        // "Service" holds the sub-service code and "ServiceCatgry" the category code.
        assertEquals("S1", hotel.requests.getJSONObject(0).getString("Service"));
        assertEquals("C1", hotel.requests.getJSONObject(0).getString("ServiceCatgry"));
        tap((RecyclerView) welcome.findViewById(R.id.rv_list), TOWELS);
        // A second tap on a requested row sends nothing and shows a toast.
        assertEquals("Already requested", ShadowToast.getTextOfLatestToast());

        shadowOf(welcome).clickMenuItem(R.id.action_grid);
        shown(welcome, SubService_Grid.class);
        tap(shownList(welcome, R.id.rv_grid, 7), WAKE_UP);
        waitFor(() -> hotel.requests.length() == 2);
        waitFor(() -> ((TextView) row((RecyclerView) welcome.findViewById(R.id.rv_grid), WAKE_UP)
                .findViewById(R.id.list_title)).getCurrentTextColor() == requestedColor());
        // Towels, requested in list mode, is still marked in the grid, so the requested state
        // carries across fragments.
        tap((RecyclerView) welcome.findViewById(R.id.rv_grid), TOWELS);
        assertEquals("Already requested", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequestThatFailsIsToldAndLosesItsHighlight() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        // With the stub stopped, the request fails.
        hotel.stop();
        hotel = null;
        RecyclerView services = (RecyclerView) welcome.findViewById(R.id.rv_list);
        tap(services, TOWELS);
        waitForToast("Request not sent, please try again");
        // A failed request removes the highlight that was set on tapping.
        assertFalse(requested(row(services, TOWELS)));
    }

    @Test
    public void anEmptyCategoryClosesTheGridsLoadingDialog() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        shadowOf(welcome).clickMenuItem(R.id.action_grid);
        SubService_Grid grid = shown(welcome, SubService_Grid.class);
        shownList(welcome, R.id.rv_grid, 7);
        // Room Service, the first service of H1, is given no sub-services for the refresh.
        hotel.data.getJSONObject("hotels").getJSONObject("H1").getJSONArray("services").getJSONObject(0)
                .put("sub", new JSONArray());
        Dialog before = ShadowDialog.getLatestDialog();
        grid.onRefresh();
        // A refresh opens a new loading dialog, told apart from the earlier one by identity.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog must close even when the refresh has nothing to show.
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void rowsBoundAgainToEntriesNotRequestedLoseTheRequestedColours() throws Exception {
        // The last constructor argument is the requested state: Towels requested, Ice not.
        List<SubServices> services = Arrays.asList(new SubServices("Towels", null, "S1", true),
                new SubServices("Ice", null, "S9", false));
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{
                new SubServiceListAdapter(services), new SubServiceGridAdapter(services)}) {
            View row = reboundToSecond(adapter).itemView;
            assertNotEquals(requestedColor(), ((TextView) row.findViewById(R.id.list_title)).getCurrentTextColor());
        }
        // The minibar adapter marks requests by row background, so `requested` is used here
        // instead of the text colour.
        assertFalse(requested(reboundToSecond(new SubCategoryServiceListAdapter(Arrays.asList(
                new com.fennera.acasa.domain.SubCategoryServices("M1", "Water", "S3", "20.0", true),
                new com.fennera.acasa.domain.SubCategoryServices("M2", "Ice", "S3", "0.0", false)))).itemView));
    }

    @Test
    public void requestedStateSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        new SubServices("Towels", null, "S1", true).writeToParcel(parcel, 0);
        // Both objects go into the same parcel and are read back in the same order after rewinding
        // to position 0.
        new com.fennera.acasa.domain.SubCategoryServices("M1", "Water", "S3", "20.0", true).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertTrue(SubServices.CREATOR.createFromParcel(parcel).getState());
        assertTrue(com.fennera.acasa.domain.SubCategoryServices.CREATOR.createFromParcel(parcel).getState());
        parcel.recycle();
    }

    @Test
    public void sosCallsOnlyWithThePhonePermission() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        // Without CALL_PHONE, SOS starts nothing in either list or grid.
        tap((RecyclerView) welcome.findViewById(R.id.rv_list), SOS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(welcome).clickMenuItem(R.id.action_grid);
        shown(welcome, SubService_Grid.class);
        tap(shownList(welcome, R.id.rv_grid, 7), SOS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(welcome).clickMenuItem(R.id.action_list);
        shown(welcome, SubService_List.class);

        // Once the permission is granted, SOS starts a direct call to the stub's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(shownList(welcome, R.id.rv_list, 7), SOS);
        Intent call = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
    }

    @Test
    public void minibarListsPricedItemsAndRequestsOne() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        tap((RecyclerView) welcome.findViewById(R.id.rv_list), MINIBAR);
        SubCategoryServices minibar = next(welcome, SubCategoryServices.class);
        // The check-in id is passed to the minibar screen as "checkID".
        assertEquals("A12", minibar.getIntent().getStringExtra("checkID"));
        RecyclerView items = (RecyclerView) minibar.findViewById(R.id.rv_list);
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        assertEquals("Rs:20.0", text(row(items, 0), R.id.list_price));
        // The second item is priced 0.0, and its price view is hidden instead of showing "Rs:0.0".
        assertEquals(View.INVISIBLE, row(items, 1).findViewById(R.id.list_price).getVisibility());

        tap(items, 0);
        waitFor(() -> hotel.requests.length() == 1);
        // A minibar request sends the minibar's code S3 as the category and the item code M1 as
        // the service.
        assertEquals("S3", hotel.requests.getJSONObject(0).getString("ServiceCatgry"));
        assertEquals("M1", hotel.requests.getJSONObject(0).getString("Service"));
        waitFor(() -> requested(row(items, 0)));
        tap(items, 0);
        assertEquals("Already requested", ShadowToast.getTextOfLatestToast());
        // The repeated tap sends no second request.
        assertEquals(1, hotel.requests.length());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        tap((RecyclerView) welcome.findViewById(R.id.rv_list), FEEDBACK);
        shown(welcome, FeedbackFragment.class);
        // Sending with no comment is refused with a toast.
        welcome.findViewById(R.id.bSend).performClick();
        waitForToast("Please write something first");

        ((RatingBar) welcome.findViewById(R.id.rating)).setRating(4);
        type(welcome, R.id.et_comment, "Lovely pool");
        welcome.findViewById(R.id.bSend).performClick();
        waitForToast("Thank you for your feedback");
        assertEquals("H1", hotel.feedback.getJSONObject(0).getString("HotelCode"));
        // The rating reaches the stub as the integer 4.
        assertEquals(4, hotel.feedback.getJSONObject(0).getInt("Rating"));
    }

    @Test
    public void complaintIsSentWithHotelAndCheckIn() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        tap((RecyclerView) welcome.findViewById(R.id.rv_list), COMPLAINTS);
        shown(welcome, ComplaintFragment.class);
        type(welcome, R.id.et_complaint, "Noisy corridor");
        welcome.findViewById(R.id.bSend).performClick();
        waitForToast("Your complaint has been registered");
        assertEquals("H1", hotel.complaints.getJSONObject(0).getString("HotelCode"));
        // A complaint carries both the hotel code and the check-in id.
        assertEquals("A12", hotel.complaints.getJSONObject(0).getString("CheckInId"));
    }

    @Test
    public void eMenuOpensTheMenuWithTheServiceToRecord() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        tap((RecyclerView) welcome.findViewById(R.id.rv_list), E_MENU);
        Intent intent = next(welcome, MainActivity.class).getIntent();
        assertEquals("H1", intent.getStringExtra("hotelCode"));
        assertEquals("A12", intent.getStringExtra("checkID"));
        assertEquals("C1", intent.getStringExtra("cCode"));
        // These codes are what the e-menu later sends with an order, such as S2 as its Service.
        assertEquals("S2", intent.getStringExtra("sCode"));
        assertEquals("1", intent.getStringExtra("uid"));
    }
}
