/*
 * Robolectric tests of the e-menu reached from Room Service: browsing categories and items in list
 * and grid form, adding portions to the cart database (`DBHelper`), search, the service rows kept
 * by `EmenuHelper`, and placing an order through `BillActivity` and `DeliveryActivity` to the
 * stubbed `hotel`. `eMenu()` and `drinks()` reach the starting screen by tapping through as a user
 * would, so each test begins from a fresh check-in. Cart contents are read straight from
 * `DBHelper`'s table, and the order the stub received is read back from `hotel.orders`.
 */
package com.fennera.acasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.fennera.acasa.activity.BillActivity;
import com.fennera.acasa.activity.DeliveryActivity;
import com.fennera.acasa.activity.MainActivity;
import com.fennera.acasa.activity.WelcomeScreenActivity;
import com.fennera.acasa.adapter.FoodSubListGridAdapter;
import com.fennera.acasa.adapter.MainAdapter;
import com.fennera.acasa.helper.DBHelper;
import com.fennera.acasa.helper.EmenuHelper;
import com.fennera.acasa.helper.SearchDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EmenuTest extends StubbedApp {

    /** From the launcher: check in, open Room Service, then its E Menu. */
    private MainActivity eMenu() throws Exception {
        WelcomeScreenActivity welcome = roomService();
        // Position 1 of the Room Service list is the E Menu entry.
        tap((RecyclerView) welcome.findViewById(R.id.rv_list), 1);
        MainActivity menu = next(welcome, MainActivity.class);
        // The menu shows its two categories, Drinks and Snacks, in the same `rv_menu` list that
        // later holds items.
        shownList(menu, R.id.rv_menu, 2);
        return menu;
    }

    /** The e-menu with its first category, Drinks, open. */
    private MainActivity drinks() throws Exception {
        MainActivity menu = eMenu();
        // Tapping a category swaps the content of the same RecyclerView for that category's items,
        // here two drinks.
        tap((RecyclerView) menu.findViewById(R.id.rv_menu), 0);
        shownList(menu, R.id.rv_menu, 2);
        return menu;
    }

    /** Taps an item of the open category and picks one of its portions for the cart. */
    private static void addToCart(MainActivity menu, int item, int portion) throws Exception {
        tap(shownList(menu, R.id.rv_menu, 2), item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists the item's portions; in the cart test, position 1 is "Large" at 80.0.
        dialog.getListView().performItemClick(null, portion, 0);
    }

    @Test
    public void browsesCategoriesThenItemsInListAndGridAndBack() throws Exception {
        MainActivity menu = eMenu();
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.rv_menu);
        assertEquals("Snacks", text(row(list, 1), R.id.title));
        tap(list, 0);
        shownList(menu, R.id.rv_menu, 2);
        assertEquals("Drinks", text(menu.findViewById(R.id.toolbar), R.id.toolbar_title));
        assertEquals("Iced tea", text(row(list, 0), R.id.title));
        // Prices carry a rupee sign and print as a double, so 50 shows as "50.0".
        assertEquals("\u20B950.0", text(row(list, 0), R.id.tv_price));
        shadowOf(menu).clickMenuItem(R.id.action_switch);
        assertTrue(list.getAdapter() instanceof FoodSubListGridAdapter);
        // The grid adapter uses its own price view id; row 1 is the second drink at 40.0.
        assertEquals("\u20B940.0", text(row(list, 1), R.id.precio_comida));
        // Back from the items returns to the categories in the same activity instead of finishing
        // it.
        menu.onBackPressed();
        assertTrue(list.getAdapter() instanceof MainAdapter);
        assertEquals("Drinks", text(row(list, 0), R.id.title));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void chosenPortionGoesIntoTheCartAndTheBadge() throws Exception {
        MainActivity menu = drinks();
        addToCart(menu, 0, 1);
        DBHelper db = new DBHelper(menu);
        // The cursor columns checked are 1 portion name, 3 price, 5 item code and 6 the portion
        // code, which is 2 for the second portion.
        Cursor cursor = db.getAllCotacts(db.getReadableDatabase());
        assertTrue(cursor.moveToFirst());
        assertEquals("Large", cursor.getString(1));
        assertEquals("80.0", cursor.getString(3));
        assertEquals("I1", cursor.getString(5));
        assertEquals(2, cursor.getInt(6));
        cursor.close();
        // The cart badge counts one row after one portion is added.
        assertBadge(menu, R.id.action_cart, 1);

        shadowOf(menu).clickMenuItem(R.id.action_cart);
        BillActivity bill = next(menu, BillActivity.class);
        assertEquals("Iced tea", text(row((RecyclerView) bill.findViewById(R.id.recyclerview), 0), R.id.tv_name));
    }

    @Test
    public void recordedServiceRowsAreDeletedByTheirCheckIn() {
        EmenuHelper emenu = new EmenuHelper(RuntimeEnvironment.getApplication());
        // Rows are stored with the check-in id first; `deleteRow` removes only the rows of the id
        // it is given, so B7's row stays.
        emenu.insertContact("A12", "C1", "S2", "1");
        emenu.insertContact("B7", "C1", "S2", "2");
        emenu.deleteRow("A12");
        Cursor rows = emenu.getAllCotacts(emenu.getReadableDatabase());
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("B7", rows.getString(0));
        rows.close();
    }

    @Test
    public void searchFindsItemsAcrossCategoriesAndOpensTheirCategory() throws Exception {
        MainActivity menu = eMenu();
        // The search data is filled in the background, so the test waits for it before searching,
        // since an empty list would match nothing.
        waitFor(() -> new SearchDatabase(menu).getStudentList() != null);
        type(menu, R.id.et_search, "tea");
        menu.findViewById(R.id.bSearch).performClick();
        ListView found = (ListView) menu.findViewById(R.id.search_list);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(2, found.getAdapter().getCount());
        // Each result names its category in brackets because results come from all categories.
        assertEquals("Tea cake (Snacks)", found.getAdapter().getItem(1));
        // Picking a result opens its category, here Snacks with one item, and hides the result
        // list.
        found.performItemClick(null, 1, 0);
        RecyclerView items = shownList(menu, R.id.rv_menu, 1);
        assertEquals("Tea cake", text(row(items, 0), R.id.title));
        assertEquals(View.GONE, found.getVisibility());

        type(menu, R.id.et_search, "pizza");
        menu.findViewById(R.id.bSearch).performClick();
        // A term with no result gives a toast.
        assertEquals("No match found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderIsPlacedFromTheCartAndARefusedOneKeepsIt() throws Exception {
        MainActivity menu = drinks();
        // Portion 0 of each of the two drinks: Iced tea at 50.0 and the second drink at 40.0.
        addToCart(menu, 0, 0);
        addToCart(menu, 1, 0);
        shadowOf(menu).clickMenuItem(R.id.action_cart);
        BillActivity bill = next(menu, BillActivity.class);
        // Adding to row 0 raises Iced tea to 2, so the total is 2 × 50.0 + 40.0 = 140.0.
        row((RecyclerView) bill.findViewById(R.id.recyclerview), 0).findViewById(R.id.add).performClick();
        bill.findViewById(R.id.bDelivery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the delivery dialog is "Take away", which the order later records as
        // DeliveryMode.
        dialog.getListView().performItemClick(null, 1, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeliveryActivity delivery = next(bill, DeliveryActivity.class);
        assertEquals("Total: \u20B9140.0", text(delivery.getWindow().getDecorView(), R.id.tv_total));

        // Removing the check-in from the stub makes it refuse the order, and the cart must keep
        // both rows.
        JSONObject checkin = (JSONObject) hotel.data.getJSONArray("checkins").remove(0);
        delivery.findViewById(R.id.bPlaceOrder).performClick();
        waitForToast("Unknown check-in id");
        assertEquals(2, cartRows(menu));

        // Putting the check-in back lets the same screen place the order again.
        hotel.data.getJSONArray("checkins").put(checkin);
        delivery.findViewById(R.id.bPlaceOrder).performClick();
        next(delivery, MainActivity.class);
        assertEquals("Your order has been placed", ShadowToast.getTextOfLatestToast());
        // Only a placed order empties the cart.
        assertEquals(0, cartRows(menu));
        JSONObject order = hotel.orders.getJSONObject(0);
        assertEquals("A12", order.getString("CheckInId"));
        // S2 is the service code that Room Service passed to the e-menu.
        assertEquals("S2", order.getString("Service"));
        assertEquals("Take away", order.getString("DeliveryMode"));
        assertEquals("140.0", order.getString("TotalPrice"));
        JSONObject tea = order.getJSONArray("Items").getJSONObject(0);
        assertEquals("I1", tea.getString("ItemCode"));
        assertEquals("1", tea.getString("QtyCode"));
        assertEquals("2", tea.getString("Quantity"));
        // The amount is per line: 2 × 50.0 = 100.0.
        assertEquals("100.0", tea.getString("Amount"));
    }
}
