/*
 * Drives one RecyclerView through two modes, the categories and the items of one category;
 * showingItems tells which list a tap or back press refers to. onCreate records the check-in
 * passed by the caller in EmenuHelper, loads the categories, and fills the search database once
 * when it has nothing stored. A tapped item offers its portions, and a chosen portion becomes a
 * DBHelper cart row and raises the cart badge; onResume rereads that count from the database. The
 * search box lists matches from SearchDatabase, and picking one opens its category.
 */
package com.fennera.acasa.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fennera.acasa.R;
import com.fennera.acasa.adapter.FoodSubListGridAdapter;
import com.fennera.acasa.adapter.FoodSublistListAdapter;
import com.fennera.acasa.adapter.MainAdapter;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.app.AppController;
import com.fennera.acasa.domain.CategoryCode;
import com.fennera.acasa.domain.FoodListItem;
import com.fennera.acasa.domain.MainHelper;
import com.fennera.acasa.domain.Search;
import com.fennera.acasa.extras.Utils;
import com.fennera.acasa.helper.DBHelper;
import com.fennera.acasa.helper.EmenuHelper;
import com.fennera.acasa.helper.RecyclerItemClickListener;
import com.fennera.acasa.helper.SearchDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-menu: the hotel's food categories, a category's items, a portion of one into the cart,
 * and a search over all items.
 */
public class MainActivity extends AppCompatActivity {
    String hotelCode;
    RecyclerView recyclerView;
    TextView title;
    ListView searchList;
    DBHelper mydb;
    SearchDatabase searchDatabase;
    /**
     * Number of cart rows on the badge, kept in step by onResume and choosePortion.
     */
    int count;
    /**
     * True while the recycler holds a category's items; it routes taps and back presses.
     */
    boolean showingItems;
    /**
     * Applies to items only, since categories are always a two-column grid. The default false
     * means a list.
     */
    boolean grid;
    /**
     * Both lists are shared with the adapters built in showCategories and showItems, so responses
     * append to them and only notify.
     */
    private List<MainHelper> categories = new ArrayList<>();
    private List<FoodListItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title = (TextView) findViewById(R.id.toolbar_title);
        Intent intent = getIntent();
        hotelCode = intent.getStringExtra("hotelCode");
        // Only a caller that passes checkID adds an EmenuHelper row, in the column order
        // DeliveryActivity reads back. Intents without it, such as the one DeliveryActivity sends
        // after an order, leave the stored rows alone.
        if (intent.hasExtra("checkID")) {
            new EmenuHelper(this).insertContact(intent.getStringExtra("checkID"), intent.getStringExtra("cCode"),
                    intent.getStringExtra("sCode"), intent.getStringExtra("uid"));
        }
        mydb = new DBHelper(this);
        searchDatabase = new SearchDatabase(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_menu);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes whichever list is on screen, so showingItems must change
                // together with the adapter.
                if (showingItems) {
                    choosePortion(items.get(position));
                } else {
                    openCategory(categories.get(position).getCode(), categories.get(position).getName());
                }
            }
        }));
        searchList = (ListView) findViewById(R.id.search_list);
        final EditText keyword = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.bSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keyword.getText().toString().trim());
            }
        });
        // The category adapter is installed before the request, so the response's
        // notifyDataSetChanged reaches it.
        showCategories();
        load("MenuAPI/?HotelCode=" + hotelCode, false);
        // Search data is downloaded only when getStudentList returns null, using MenuItemAPI with
        // CategoryCode left empty. A non-null cursor is closed at once because only its presence
        // matters.
        Cursor stored = searchDatabase.getStudentList();
        if (stored == null) {
            load("MenuItemAPI/?HotelCode=" + hotelCode + "&CategoryCode=", true);
        } else {
            stored.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counting here picks up rows removed elsewhere, for example by a placed order.
        // invalidateOptionsMenu then redraws the badge.
        Cursor cursor = mydb.getAllCotacts(mydb.getReadableDatabase());
        count = cursor.getCount();
        cursor.close();
        invalidateOptionsMenu();
    }

    private void showCategories() {
        showingItems = false;
        title.setText("E-MENU");
        // Builds a fresh adapter over the same categories list, so going back never refetches.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new MainAdapter(categories));
    }

    private void showItems() {
        showingItems = true;
        if (grid) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            // Switching layout builds a new adapter over the same items list, so loaded items
            // stay.
            recyclerView.setAdapter(new FoodSubListGridAdapter(items));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new FoodSublistListAdapter(items));
        }
    }

    private void openCategory(String categoryCode, String categoryName) {
        title.setText(categoryName);
        // Clearing and showing the empty item view before the request keeps a previous category's
        // items from mixing in, and lets the response notify the items adapter.
        items.clear();
        showItems();
        load("MenuItemAPI/?HotelCode=" + hotelCode + "&CategoryCode=" + categoryCode, false);
    }

    /**
     * Loads categories (MenuAPI) or items (MenuItemAPI); with forSearch the items go into the
     * search database instead of the list.
     */
    private void load(String path, final boolean forSearch) {
        JsonArrayRequest request = new JsonArrayRequest(AppConfig.LOGIN + path, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each element is sorted by its fields. With forSearch it goes to the search
                    // database; without ItemName it is a category; otherwise it is an item with a
                    // Portions array. An element with Error true only shows its message, and the
                    // loop goes on.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject item = response.getJSONObject(i);
                        // Built for every element; for example Image "tea.jpg" gives
                        // AppConfig.LOGIN + "ImageAPI/tea.jpg/". optString keeps a missing Image
                        // from throwing.
                        String image = AppConfig.LOGIN + "ImageAPI/" + item.optString("Image") + "/";
                        if (item.getBoolean("Error")) {
                            Toast.makeText(MainActivity.this, item.getString("error_msg"), Toast.LENGTH_LONG).show();
                        } else if (forSearch) {
                            searchDatabase.insert(new Search(item.getString("ItemName"), item.getString("CategoryName"),
                                    item.getString("CategoryCode"), item.getString("ItemCode")));
                        } else if (!item.has("ItemName")) {
                            categories.add(new MainHelper(item.getString("CategoryName"), image, item.getString("CategoryCode")));
                        } else {
                            ArrayList<CategoryCode> portions = new ArrayList<>();
                            // Portions keep the server's order, which is the order the portion
                            // dialog lists them in.
                            JSONArray jsonPortions = item.getJSONArray("Portions");
                            for (int p = 0; p < jsonPortions.length(); p++) {
                                JSONObject portion = jsonPortions.getJSONObject(p);
                                portions.add(new CategoryCode(portion.getDouble("Price"), portion.getInt("QtyCode"),
                                        portion.getString("Portion")));
                            }
                            items.add(new FoodListItem(item.getString("ItemName"), image, item.getString("ItemCode"), portions));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop. Elements added before it stay and are still
                    // shown by the notify below.
                    Toast.makeText(MainActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Notifies whichever adapter is installed when the response arrives.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    private void choosePortion(final FoodListItem item) {
        final List<CategoryCode> portions = item.getPortions();
        String[] labels = new String[portions.size()];
        for (int i = 0; i < labels.length; i++) {
            // Labels match portions by index, so which maps straight back; for example portion
            // Half at price 60.0 shows "Half  ₹60.0".
            labels[i] = portions.get(i).getiPortion() + "  \u20B9" + portions.get(i).getPrice();
        }
        new AlertDialog.Builder(this).setTitle(item.getName()).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CategoryCode portion = portions.get(which);
                String price = String.valueOf(portion.getPrice());
                // Every pick calls insertContact with quantity "1" and the portion price passed
                // twice. Picking the same portion again calls it again.
                mydb.insertContact(item.getName(), portion.getiPortion(), "1", price, item.getImage(), item.getItemCode(),
                        String.valueOf(portion.getiCode()), hotelCode, price);
                // Counting locally avoids a database query here, and onResume recounts from the
                // table anyway.
                count++;
                invalidateOptionsMenu();
                Toast.makeText(MainActivity.this, item.getName() + " added to cart", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    private void search(String keyword) {
        Cursor cursor = searchDatabase.getStudentListByKeyword(keyword);
        // A null cursor means no match. Otherwise the do-while reads the current row before
        // moving, so it relies on the cursor arriving on its first row.
        if (cursor == null) {
            searchList.setVisibility(View.GONE);
            Toast.makeText(this, "No match found", Toast.LENGTH_SHORT).show();
            return;
        }
        // found keeps each match's category code and name at the same index as its label, so a
        // tapped label opens the category that holds the item.
        final List<String[]> found = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        do {
            found.add(new String[]{cursor.getString(cursor.getColumnIndex("categoryCode")),
                    cursor.getString(cursor.getColumnIndex("categoryName"))});
            // For example itemName Lassi in category Drinks gives "Lassi (Drinks)".
            labels.add(cursor.getString(cursor.getColumnIndex("itemName")) + " (" + found.get(found.size() - 1)[1] + ")");
        } while (cursor.moveToNext());
        cursor.close();
        searchList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        searchList.setVisibility(View.VISIBLE);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchList.setVisibility(View.GONE);
                // Opens the whole category, not the single item.
                openCategory(found.get(position)[0], found.get(position)[1]);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.emenu_menu, menu);
        // count must be current before invalidateOptionsMenu calls this method again, which
        // redraws the badge.
        Utils.setBadgeCount(this, (LayerDrawable) menu.findItem(R.id.action_cart).getIcon(), count);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, BillActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_switch) {
            // Only the item view changes at once; while categories show, the new layout applies
            // the next time items are shown.
            grid = !grid;
            if (showingItems) {
                showItems();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // From items, back returns to the categories instead of leaving the screen.
        if (showingItems) {
            showCategories();
        } else {
            super.onBackPressed();
        }
    }
}
