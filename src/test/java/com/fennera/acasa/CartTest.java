/*
 * Robolectric tests of the cart screen, BillActivity, each starting from a cart that fillCart
 * seeds with two rows for hotel H1: Iced tea at 50.0 and Coffee at 40.0, one of each. They press
 * the rows' plus, minus and cancel buttons, the menu and the floating buttons. Then they check the
 * totals, the cart badge, the rows left in DBHelper's store and the Intents sent to MainActivity
 * and DeliveryActivity. Tests that reseed open a new activity afterwards, so the screen starts
 * from the reseeded rows.
 */
package com.fennera.acasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennera.acasa.activity.BillActivity;
import com.fennera.acasa.activity.DeliveryActivity;
import com.fennera.acasa.activity.MainActivity;
import com.fennera.acasa.domain.BillHelper;
import com.fennera.acasa.helper.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Locale;

public class CartTest extends StubbedApp {
    private DBHelper db;

    @Before
    public void fillCart() {
        // fillCart is also called by hand inside tests to reseed after a clear, which replaces db
        // with a new DBHelper as well.
        db = new DBHelper(RuntimeEnvironment.getApplication());
        // The arguments fill store columns 0 to 8 in order; later the tests read column 2 (the
        // third argument, quantity) and column 8 (the last argument, line amount).
        db.insertContact("Iced tea", "Small", "1", "50.0", hotelImage(), "I1", "1", "H1", "50.0");
        // Coffee is inserted second, so it is the last cursor row and list row 1.
        db.insertContact("Coffee", "Cup", "1", "40.0", hotelImage(), "I2", "3", "H1", "40.0");
    }

    private String hotelImage() {
        return com.fennera.acasa.app.AppConfig.LOGIN + "ImageAPI/food/";
    }

    private static BillActivity open() {
        // setup takes the activity through create, start, resume and visible, so the menu and the
        // list exist before the test touches them.
        return Robolectric.buildActivity(BillActivity.class).setup().get();
    }

    @Test
    public void showsRowsTotalNetAmountAndBadge() throws Exception {
        BillActivity cart = open();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recyclerview);
        assertEquals("Coffee", text(row(list, 1), R.id.tv_name));
        assertEquals("Cup", text(row(list, 1), R.id.ptn));
        // The total is the sum of line amounts: 50.0 + 40.0 = 90.0.
        assertEquals("90.0", text(cart.getWindow().getDecorView(), R.id.tv_tot));
        // The net amount is 0.99 of the total in every case here: 90.0 gives 89.1.
        assertEquals("89.1", text(cart.getWindow().getDecorView(), R.id.tv_ntamnt));
        // The cart menu item's badge shows 2 for the two seeded rows.
        assertBadge(cart, R.id.action_shop, 2);
    }

    @Test
    public void plusAndMinusStepEachRowFromItsOwnQuantity() throws Exception {
        BillActivity cart = open();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recyclerview);
        // Plus on Iced tea takes its quantity from 1 to 2 and its line total to 2 × 50.0 = 100.0,
        // leaving Coffee alone.
        row(list, 0).findViewById(R.id.add).performClick();
        assertEquals("2", text(row(list, 0), R.id.qty));
        assertEquals("100.0", text(row(list, 0), R.id.total));
        row(list, 1).findViewById(R.id.add).performClick();
        assertEquals("2", text(row(list, 1), R.id.qty));
        // Coffee at 2 × 40.0 = 80.0, plus Iced tea's 100.0, gives 180.0.
        assertEquals("180.0", text(cart.getWindow().getDecorView(), R.id.tv_tot));

        row(list, 0).findViewById(R.id.sub).performClick();
        // Two minus presses from 2 leave 1, not 0: the second press stops at the floor of one.
        row(list, 0).findViewById(R.id.sub).performClick();
        assertEquals("1", text(row(list, 0), R.id.qty));
        assertEquals("130.0", text(cart.getWindow().getDecorView(), R.id.tv_tot));
        // Back to 50.0 + 80.0 = 130.0, and 130.0 × 0.99 = 128.7.
        assertEquals("128.7", text(cart.getWindow().getDecorView(), R.id.tv_ntamnt));
        // Steps are written through to the store: the last row, Coffee, holds quantity 2 in column
        // 2 and amount 80.0 in column 8.
        Cursor cursor = db.getAllCotacts(db.getReadableDatabase());
        cursor.moveToLast();
        assertEquals(2, cursor.getInt(2));
        assertEquals(80.0, cursor.getDouble(8), 0.001);
        cursor.close();
    }

    @Test
    public void aCommaDecimalLocaleStillTotalsStepsAndRemoves() throws Exception {
        Locale given = Locale.getDefault();
        // The German locale uses a comma as the decimal separator; the assertions require the
        // stored "50.0" strings to parse and the totals to show with a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            BillActivity cart = open();
            View screen = cart.getWindow().getDecorView();
            assertEquals("89.1", text(screen, R.id.tv_ntamnt));
            RecyclerView list = (RecyclerView) cart.findViewById(R.id.recyclerview);
            row(list, 0).findViewById(R.id.add).performClick();
            // Plus on Iced tea: (100.0 + 40.0) × 0.99 = 138.6.
            assertEquals("138.6", text(screen, R.id.tv_ntamnt));
            row(list, 0).findViewById(R.id.tv_cancel).performClick();
            // Cancelling the 100.0 row leaves 40.0 × 0.99 = 39.6.
            assertEquals("39.6", text(screen, R.id.tv_ntamnt));
        } finally {
            // Restored in finally because the default locale is JVM-wide and would otherwise carry
            // into later tests.
            Locale.setDefault(given);
        }
    }

    @Test
    public void removingARowDropsItFromCartAndTotals() throws Exception {
        BillActivity cart = open();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recyclerview);
        // Cancelling row 0 removes Iced tea from both the store and the list, so Coffee moves up
        // to position 0.
        row(list, 0).findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, cartRows(cart));
        assertEquals("Coffee", text(row(list, 0), R.id.tv_name));
        // The total and the badge follow the removal: 40.0 and 1.
        assertEquals("40.0", text(cart.getWindow().getDecorView(), R.id.tv_tot));
        assertBadge(cart, R.id.action_shop, 1);
    }

    @Test
    public void clearingByMenuOrByFabEmptiesTheCart() throws Exception {
        BillActivity cart = open();
        // Clearing from the options menu must empty the store, hide card_view and set the badge to
        // 0.
        shadowOf(cart).clickMenuItem(R.id.action_clear);
        assertEquals(0, cartRows(cart));
        assertEquals(View.INVISIBLE, cart.findViewById(R.id.card_view).getVisibility());
        assertBadge(cart, R.id.action_shop, 0);

        // The cart was just emptied, so it is reseeded and a new screen opened to try the second
        // way of clearing.
        fillCart();
        cart = open();
        cart.findViewById(R.id.fab).performClick();
        // Clearing by button takes two presses, fab and then fab2; afterwards both the store and
        // the list adapter must be empty.
        cart.findViewById(R.id.fab2).performClick();
        assertEquals(0, cartRows(cart));
        assertEquals(0, ((RecyclerView) cart.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void offlineTheCartStillClears() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CheckNetwork.isInternetAvailable return false; the clear
        // must still empty the store.
        shadowOf(cm).setActiveNetworkInfo(null);
        BillActivity cart = open();
        shadowOf(cart).clickMenuItem(R.id.action_clear);
        assertEquals(0, cartRows(cart));
    }

    @Test
    public void fabGoesToTheMenuOfTheCartsHotel() throws Exception {
        BillActivity cart = open();
        cart.findViewById(R.id.fab1).performClick();
        // fab1 opens MainActivity for the hotel code of the cart's rows, H1, and finishes the cart
        // screen.
        assertEquals("H1", next(cart, MainActivity.class).getIntent().getStringExtra("hotelCode"));
        assertTrue(cart.isFinishing());
    }

    @Test
    public void deliveryNeedsItemsThenAModeAndOpensTheOrder() throws Exception {
        // Deletes from the store's bill table directly, so the screen opens with no rows.
        db.getWritableDatabase().delete("bill", null, null);
        BillActivity empty = open();
        empty.findViewById(R.id.bDelivery).performClick();
        // With no rows, the delivery button shows this toast.
        waitForToast("Please add items to cart");

        fillCart();
        BillActivity cart = open();
        cart.findViewById(R.id.bDelivery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first delivery mode in the dialog's list, then confirms with the positive
        // button.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeliveryActivity delivery = next(cart, DeliveryActivity.class);
        // Rows arrive as Parcelable BillHelper objects under "cartHelper" in cart order, so
        // Coffee's code I2 is at index 1.
        ArrayList<BillHelper> items = delivery.getIntent().getExtras().getParcelableArrayList("cartHelper");
        assertEquals(2, items.size());
        assertEquals("I2", items.get(1).getItemCode());
        assertEquals("H1", delivery.getIntent().getStringExtra("hotelCode"));
        // totalPrice carries the 90.0 total as a string, not the 89.1 net amount.
        assertEquals("90.0", delivery.getIntent().getStringExtra("totalPrice"));
        // The first choice in the dialog list is the "Room delivery" mode.
        assertEquals("Room delivery", delivery.getIntent().getStringExtra("deliveryMode"));
    }
}
