/*
 * Shows the cart passed in the launching intent and posts it as one order. onCreate reads the cart
 * list, hotel code, total and delivery mode from the extras, shows them as text and wires the
 * place-order button. placeOrder then adds the check-in, service category, service and user id
 * from the newest EmenuHelper row, falling back to AppConfig values, builds the JSON body and
 * queues it on the shared Volley queue. Only a reply with Error false clears the DBHelper cart
 * table and reopens the menu for the same hotel.
 */
package com.fennera.acasa.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fennera.acasa.R;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.app.AppController;
import com.fennera.acasa.domain.BillHelper;
import com.fennera.acasa.helper.DBHelper;
import com.fennera.acasa.helper.EmenuHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The order to place: its items, delivery mode and total. A placed order empties the cart and
 * returns to the menu.
 */
public class DeliveryActivity extends AppCompatActivity {
    /**
     * Set once in onCreate from the extras and read again by placeOrder when the button is tapped.
     */
    ArrayList<BillHelper> cart;
    String hotelCode;
    String totalPrice;
    String deliveryMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText("ORDER");
        // Precondition: the intent carries extras that include the cartHelper list, because the
        // loop below iterates it directly.
        Bundle extras = getIntent().getExtras();
        cart = extras.getParcelableArrayList("cartHelper");
        hotelCode = extras.getString("hotelCode");
        totalPrice = extras.getString("totalPrice");
        deliveryMode = extras.getString("deliveryMode");
        StringBuilder lines = new StringBuilder();
        for (BillHelper item : cart) {
            // One line per cart item; for example name Tea, portion Cup, quantity 2 and amount 40
            // give "Tea (Cup) x 2 = ₹40".
            lines.append(item.getName()).append(" (").append(item.getPortion()).append(") x ")
                    .append(item.getQuantity()).append(" = \u20B9").append(item.getAmount()).append('\n');
        }
        ((TextView) findViewById(R.id.tv_items)).setText(lines);
        ((TextView) findViewById(R.id.tv_mode)).setText("Delivery: " + deliveryMode);
        ((TextView) findViewById(R.id.tv_total)).setText("Total: \u20B9" + totalPrice);
        findViewById(R.id.bPlaceOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
    }

    private void placeOrder() {
        // The e-menu service this order belongs to, as the last e-menu screen recorded it.
        String checkIn = AppConfig.CHECKIN;
        String category = "";
        String service = "";
        String userId = AppConfig.USERID;
        EmenuHelper emenu = new EmenuHelper(this);
        Cursor cursor = emenu.getAllCotacts(emenu.getReadableDatabase());
        // Columns are read in the order MainActivity inserts them: check-in id, category code,
        // service code, user id. moveToLast picks the most recent row. With no rows, the AppConfig
        // defaults and the empty category and service are kept.
        if (cursor.moveToLast()) {
            checkIn = cursor.getString(0);
            category = cursor.getString(1);
            service = cursor.getString(2);
            userId = cursor.getString(3);
        }
        cursor.close();
        JSONObject order = new JSONObject();
        try {
            // Body keys, including the ServiceCatgry spelling, are sent exactly as written here.
            order.put("CheckInId", checkIn);
            order.put("HotelCode", hotelCode);
            order.put("ServiceCatgry", category);
            order.put("Service", service);
            order.put("Userid", userId);
            order.put("DeliveryMode", deliveryMode);
            order.put("TotalPrice", totalPrice);
            JSONArray items = new JSONArray();
            for (BillHelper item : cart) {
                items.put(new JSONObject().put("ItemCode", item.getItemCode()).put("QtyCode", item.getQtyCode())
                        .put("Quantity", item.getQuantity()).put("Amount", item.getAmount()));
            }
            order.put("Items", items);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request below is still sent with whatever
            // fields were put before it.
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.LOGIN + "OrderAPI", order,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Because optBoolean defaults to true, a reply without an Error field
                        // counts as failure, so the cart is kept unless Error is explicitly false.
                        if (response.optBoolean("Error", true)) {
                            Toast.makeText(DeliveryActivity.this, response.optString("error_msg"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Every row of the cart table is deleted (null where-clause), and only
                        // after a successful reply, so a failed order can be sent again with the
                        // same cart.
                        new DBHelper(DeliveryActivity.this).getWritableDatabase().delete(DBHelper.CONTACTS_TABLE_NAME, null, null);
                        Toast.makeText(DeliveryActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(DeliveryActivity.this, MainActivity.class);
                        intent.putExtra("hotelCode", hotelCode);
                        // CLEAR_TOP drops the activities stacked above an existing MainActivity.
                        // This intent carries hotelCode but no checkID, so MainActivity adds no
                        // new EmenuHelper row when started from it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Removes this screen whether or not a MainActivity was below it.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null" instead of
                // throwing.
                Toast.makeText(DeliveryActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
