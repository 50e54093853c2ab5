/*
 * Shows the cart rows stored in the local "bill" table, totals them and hands the cart on to
 * DeliveryActivity. onCreate, nameToChnge and price each reread every row through DBHelper,
 * rebuild the totals list and rewrite the subtotal and net amount, so the text views only mirror
 * the database. The count field feeds the badge on the shop menu icon, and each change ends with
 * invalidateOptionsMenu so onCreateOptionsMenu redraws it. Checkout runs from the delivery button
 * to showDialog to insertDetails, which needs hotelCode, totalPrice and a chosen deliveryMode
 * already set.
 */
package com.fennera.acasa.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennera.acasa.R;
import com.fennera.acasa.adapter.BillAdapter;
import com.fennera.acasa.app.AppController;
import com.fennera.acasa.app.CheckNetwork;
import com.fennera.acasa.app.ConnectivityReceiver;
import com.fennera.acasa.domain.BillHelper;
import com.fennera.acasa.domain.Total;
import com.fennera.acasa.extras.Utils;
import com.fennera.acasa.helper.DBHelper;

import java.util.ArrayList;
import java.util.Locale;

public class BillActivity extends AppCompatActivity implements Listener, ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener {
    /**
     * Cart rows loaded in onCreate; BillAdapter shows them and insertDetails sends the whole list
     * on, so emptying it is always followed by setting a new adapter.
     */
    ArrayList<BillHelper> arrayList;
    Button button;
    /**
     * Number of cart rows, drawn as the badge on the shop icon; at 0 the shop item shows the
     * empty-cart toast instead of a count.
     */
    int count;
    String name;
    private Button delivery;
    /**
     * Text of the option picked in showDialog; null until a choice is made.
     */
    String deliveryMode;
    private FloatingActionButton fab;
    private FloatingActionButton fab1;
    private FloatingActionButton fab2;
    private Animation fab_close;
    private Animation fab_open;
    /**
     * Hotel code of the last row read in onCreate, since it is overwritten on every pass of the
     * loop; null when the cart is empty or was not loaded.
     */
    String hotelCode;
    LinearLayout linearLayout;
    LinearLayout linearLayout2;
    RecyclerView mRecyclerView;
    DBHelper mydb;
    /**
     * One Total per row, rebuilt from the database on every refresh and summed into the subtotal.
     */
    ArrayList<Total> totals;
    TextView net_amount;
    private Animation rotate_backward;
    private Animation rotate_forward;
    TextView total;
    /**
     * Subtotal text before tax and discount, passed on by insertDetails as totalPrice.
     */
    String totalPrice;
    /**
     * Delivery choice from showDialog: 0 means none yet, 1 to 3 are the picked item's index plus
     * one; it keeps its value between dialogs.
     */
    int flag = 0;
    /**
     * Whether fab1 and fab2 are open; animateFAB flips it and sets their clickability to match.
     */
    private Boolean isFabOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        // Only shows a snackbar when offline; whether the cart is loaded is decided by the
        // separate check below.
        checkConnection();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolBarTitle.setText("CART");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.fab = (FloatingActionButton) findViewById(R.id.fab);
        this.fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        this.fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        this.fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        this.fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        this.rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        this.rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
        this.fab.setOnClickListener(this);
        this.fab1.setOnClickListener(this);
        this.fab2.setOnClickListener(this);
        // Made before the check, so clearing the cart from the menu or fab2 works offline too.
        this.mydb = new DBHelper(this);
        this.arrayList = new ArrayList<>();
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Offline, the total, delivery and net amount views are never looked up and the cart is
        // not loaded; only the toast at the end runs.
        if (CheckNetwork.isInternetAvailable(getApplicationContext())) {
            this.total = (TextView) findViewById(R.id.tv_tot);
            this.delivery = (Button) findViewById(R.id.bDelivery);
            this.net_amount = (TextView) findViewById(R.id.tv_ntamnt);
            Intent intent = getIntent();
            this.name = intent.getStringExtra("name");
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.payment_array, R.layout.spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.android_dropdown_arrays, R.layout.spinner_item);
            adapter1.setDropDownViewResource(android.R.layout.simple_list_item_1);
            this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // Columns are read by position 0 to 8, so this depends on getAllCotacts returning
            // name, portion, quantity, total, url, item code, qty code, hotel code and amount in
            // that order.
            SQLiteDatabase sqLiteDatabase = this.mydb.getReadableDatabase();
            Cursor cursor = this.mydb.getAllCotacts(sqLiteDatabase);
            this.totals = new ArrayList<>();
            // An empty table leaves arrayList and totals empty, which gives a subtotal of 0.0 and
            // a net amount of 0.0.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    BillHelper billHelper = new BillHelper();
                    billHelper.setName(cursor.getString(0));
                    billHelper.setPortion(cursor.getString(1));
                    billHelper.setQuantity(String.valueOf(cursor.getInt(2)));
                    billHelper.setTotal(cursor.getString(3));
                    billHelper.setUrl(cursor.getString(4));
                    billHelper.setItemCode(cursor.getString(5));
                    billHelper.setQtyCode(String.valueOf(cursor.getInt(6)));
                    billHelper.setHotelCode(cursor.getString(7));
                    billHelper.setAmount(String.valueOf(cursor.getDouble(8)));
                    // tv_tot's text must parse as a number here or parseDouble throws; on first
                    // load it still holds the layout's initial text, because the subtotal is
                    // written only after the loop.
                    billHelper.setTotalPrice(String.valueOf(Double.parseDouble(this.total.getText().toString())));
                    this.arrayList.add(billHelper);
                    this.hotelCode = cursor.getString(7);
                    double sum = Double.parseDouble(billHelper.getAmount());
                    this.totals.add(new Total(sum));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The delivery button refuses an empty cart with a toast and otherwise opens the
            // delivery-mode dialog.
            this.delivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BillActivity.this.arrayList.isEmpty()) {
                        Toast.makeText(BillActivity.this, "Please add items to cart", Toast.LENGTH_LONG).show();
                    } else {
                        BillActivity.this.showDialog();
                    }
                }
            });
            double subtotal = 0.0d;
            for (int i = 0; i < this.totals.size(); i++) {
                subtotal += this.totals.get(i).getTotal();
            }
            this.total.setText(String.valueOf(subtotal));
            // Net is the subtotal plus 2% tax minus 3% discount, that is 99% of it: for 340.0, tax
            // 6.8 and discount 10.2 give 336.6.
            double tax = subtotal * 0.02d;
            double discount = 0.03d * subtotal;
            double net = (tax + subtotal) - discount;
            // Formatting with Locale.US keeps a '.' decimal point so parseDouble can read the
            // two-decimal string back; with a comma locale it would throw.
            double rounded = Double.parseDouble(String.format(Locale.US, "%.2f", net));
            this.net_amount.setText(String.valueOf(rounded));
            // Value the badge in onCreateOptionsMenu is drawn from.
            this.count = this.totals.size();
            this.mRecyclerView.setAdapter(new BillAdapter(this, this.arrayList));
            this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Holds the subtotal, not the net amount, for insertDetails.
            this.totalPrice = this.total.getText().toString();
            return;
        }
        Toast.makeText(this, "Check your internet connection", Toast.LENGTH_LONG).show();
    }

    /**
     * Packs the cart list, hotel code, subtotal and chosen mode into extras for DeliveryActivity;
     * putParcelableArrayList requires BillHelper to be Parcelable. This activity is not finished,
     * so it stays on the back stack.
     */
    private void insertDetails() {
        Intent intent = new Intent(this, DeliveryActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("cartHelper", this.arrayList);
        extras.putString("hotelCode", this.hotelCode);
        extras.putString("totalPrice", this.totalPrice);
        extras.putString("deliveryMode", this.deliveryMode);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs again on every invalidateOptionsMenu call, so the badge follows count; the shop icon
     * must be a LayerDrawable or the cast fails.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bill_menu, menu);
        MenuItem item = menu.findItem(R.id.action_shop);
        LayerDrawable icon = (LayerDrawable) item.getIcon();
        Utils.setBadgeCount(this, icon, this.count);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_shop) {
            // count reflects the last refresh, so it is 0 after clearing or when the cart was not
            // loaded.
            if (this.count == 0) {
                Toast.makeText(this, "Please add items to the cart", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "You have " + this.count + " items in the cart", Toast.LENGTH_LONG).show();
            }
            // Only the shop item returns true here; Up and clear fall through to the superclass
            // call.
            return true;
        } else if (id == R.id.action_clear) {
            // A null where clause deletes every row of the bill table, so the cart is emptied in
            // storage, not just on screen.
            this.mydb.getWritableDatabase().delete("bill", null, null);
            this.arrayList.clear();
            this.mRecyclerView.setAdapter(new BillAdapter(this, this.arrayList));
            this.count = 0;
            // The totals area and the card are hidden rather than having their text reset.
            this.linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
            this.linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
            this.linearLayout.setVisibility(View.INVISIBLE);
            this.linearLayout2.setVisibility(View.INVISIBLE);
            CardView cardView = (CardView) findViewById(R.id.card_view);
            cardView.setVisibility(View.INVISIBLE);
            // Rebuilds the menu so the badge drops to 0.
            invalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the cart row matched by name through deleteRow, then recomputes totals, count and
     * the shown amounts from the rows left. arrayList and the adapter are not touched here.
     */
    @Override
    public void nameToChnge(String name) {
        this.mydb.deleteRow(name);
        SQLiteDatabase sqLiteDatabase = this.mydb.getReadableDatabase();
        Cursor cursor = this.mydb.getAllCotacts(sqLiteDatabase);
        this.totals = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BillHelper billHelper = new BillHelper();
                billHelper.setName(cursor.getString(0));
                billHelper.setPortion(cursor.getString(1));
                billHelper.setQuantity(String.valueOf(cursor.getInt(2)));
                billHelper.setTotal(cursor.getString(3));
                billHelper.setUrl(cursor.getString(4));
                billHelper.setItemCode(cursor.getString(5));
                billHelper.setQtyCode(String.valueOf(cursor.getInt(6)));
                billHelper.setHotelCode(cursor.getString(7));
                billHelper.setAmount(String.valueOf(cursor.getDouble(8)));
                billHelper.setTotalPrice(String.valueOf(Double.parseDouble(this.total.getText().toString())));
                double sum = Double.parseDouble(billHelper.getAmount());
                this.totals.add(new Total(sum));
            } while (cursor.moveToNext());
        }
        // Row total of the cursor, read before it is closed: with 3 rows and one deleted, count
        // becomes 2.
        this.count = cursor.getCount();
        cursor.close();
        double subtotal = 0.0d;
        for (int i = 0; i < this.totals.size(); i++) {
            subtotal += this.totals.get(i).getTotal();
        }
        this.total.setText(String.valueOf(subtotal));
        double tax = 0.02d * subtotal;
        double discount = 0.03d * subtotal;
        double net = (tax + subtotal) - discount;
        double rounded = Double.parseDouble(String.format(Locale.US, "%.2f", net));
        this.net_amount.setText(String.valueOf(rounded));
        this.totalPrice = this.total.getText().toString();
        // Redraws the badge with the new count.
        invalidateOptionsMenu();
    }

    /**
     * Rereads all cart rows and recomputes totals, the shown subtotal and net amount, totalPrice
     * and count, without changing the database.
     */
    @Override
    public void price(String name) {
        SQLiteDatabase sqLiteDatabase = this.mydb.getReadableDatabase();
        Cursor cursor = this.mydb.getAllCotacts(sqLiteDatabase);
        this.totals = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                BillHelper billHelper = new BillHelper();
                billHelper.setName(cursor.getString(0));
                billHelper.setPortion(cursor.getString(1));
                billHelper.setQuantity(String.valueOf(cursor.getInt(2)));
                billHelper.setTotal(cursor.getString(3));
                billHelper.setUrl(cursor.getString(4));
                billHelper.setItemCode(cursor.getString(5));
                billHelper.setQtyCode(String.valueOf(cursor.getInt(6)));
                billHelper.setHotelCode(cursor.getString(7));
                billHelper.setAmount(String.valueOf(cursor.getDouble(8)));
                billHelper.setTotalPrice(String.valueOf(Double.parseDouble(this.total.getText().toString())));
                double sum = Double.parseDouble(billHelper.getAmount());
                this.count--;
                this.totals.add(new Total(sum));
            } while (cursor.moveToNext());
        }
        cursor.close();
        double subtotal = 0.0d;
        for (int i = 0; i < this.totals.size(); i++) {
            subtotal += this.totals.get(i).getTotal();
        }
        this.total.setText(String.valueOf(subtotal));
        double tax = 0.02d * subtotal;
        double discount = 0.03d * subtotal;
        double net = (tax + subtotal) - discount;
        double rounded = Double.parseDouble(String.format(Locale.US, "%.2f", net));
        this.net_amount.setText(String.valueOf(rounded));
        this.count = this.totals.size();
        this.totalPrice = this.total.getText().toString();
        invalidateOptionsMenu();
    }

    /**
     * Reads the state once at start-up; later changes arrive through onNetworkConnectionChanged.
     */
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    /**
     * Does nothing when connected; only a lost connection is announced, as a long snackbar with
     * red text in the coordinator layout.
     */
    private void showSnack(boolean isConnected) {
        if (!isConnected) {
            String message = "Sorry! Not connected to internet";
            int color = Color.RED;
            Snackbar snackbar = Snackbar.make((CoordinatorLayout) findViewById(R.id.coordinatorLayout), message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // snackbar_text is the text view inside the Snackbar's own layout, looked up so its
            // colour can be changed.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();
        }
    }

    /**
     * Registers this activity with AppController as the connectivity listener each time it comes
     * to the front, so onNetworkConnectionChanged reaches it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Handles all three floating buttons, which onCreate points at this listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fab) {
            animateFAB();
        } else if (id == R.id.fab1) {
            // Goes to MainActivity with the cart's hotel code, null when no rows were loaded, and
            // closes this screen.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("hotelCode", this.hotelCode);
            startActivity(intent);
            finish();
        } else if (id == R.id.fab2) {
            // Same clearing steps as the clear menu item, so a change to one belongs in both.
            this.mydb.getWritableDatabase().delete("bill", null, null);
            this.arrayList.clear();
            this.mRecyclerView.setAdapter(new BillAdapter(this, this.arrayList));
            this.count = 0;
            this.linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
            this.linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
            this.linearLayout.setVisibility(View.INVISIBLE);
            this.linearLayout2.setVisibility(View.INVISIBLE);
            CardView cardView = (CardView) findViewById(R.id.card_view);
            cardView.setVisibility(View.INVISIBLE);
            invalidateOptionsMenu();
        }
    }

    /**
     * Opening rotates fab forward and plays fab_open on fab1 and fab2; closing plays
     * rotate_backward and fab_close. setClickable follows the new state so the two buttons respond
     * only while open.
     */
    public void animateFAB() {
        if (this.isFabOpen) {
            this.fab.startAnimation(this.rotate_backward);
            this.fab1.startAnimation(this.fab_close);
            this.fab2.startAnimation(this.fab_close);
            this.fab1.setClickable(false);
            this.fab2.setClickable(false);
            this.isFabOpen = false;
            return;
        }
        this.fab.startAnimation(this.rotate_forward);
        this.fab1.startAnimation(this.fab_open);
        this.fab2.startAnimation(this.fab_open);
        this.fab1.setClickable(true);
        this.fab2.setClickable(true);
        this.isFabOpen = true;
    }

    /**
     * Lists the delivery array with nothing preselected (-1); tapping an item only records it, OK
     * goes on to insertDetails only when flag is 1 to 3, and Cancel just dismisses.
     */
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delivery mode");
        final String[] items = getResources().getStringArray(R.array.delivery);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index; only the first three items are handled and any
                // further ones leave flag and deliveryMode unchanged.
                switch (which) {
                    case 0:
                        BillActivity.this.flag = 1;
                        Toast.makeText(BillActivity.this.getApplicationContext(), "You Choose : " + items[which], Toast.LENGTH_LONG).show();
                        BillActivity.this.deliveryMode = items[which];
                        return;
                    case 1:
                        BillActivity.this.flag = 2;
                        Toast.makeText(BillActivity.this.getApplicationContext(), "You Choose : " + items[which], Toast.LENGTH_LONG).show();
                        BillActivity.this.deliveryMode = items[which];
                        return;
                    case 2:
                        BillActivity.this.flag = 3;
                        Toast.makeText(BillActivity.this.getApplicationContext(), "You Choose : " + items[which], Toast.LENGTH_LONG).show();
                        BillActivity.this.deliveryMode = items[which];
                        return;
                    default:
                        return;
                }
            }
        });
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // flag keeps its value from an earlier dialog, so pressing OK without a new tap
                // reuses the previous mode.
                if (BillActivity.this.flag == 1) {
                    BillActivity.this.insertDetails();
                }
                if (BillActivity.this.flag == 2) {
                    BillActivity.this.insertDetails();
                }
                if (BillActivity.this.flag == 3) {
                    BillActivity.this.insertDetails();
                }
            }
        });
        String negativeText = getString(android.R.string.cancel);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
