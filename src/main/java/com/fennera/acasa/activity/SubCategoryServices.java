/*
 * Lists one service's sub-services for a check-in and lets the guest request those not yet
 * requested. onCreate takes the hotel, service and check-in codes from the intent, falling back to
 * AppConfig.CHECKIN, and takes the user id from SQLiteHandler. load fetches the list from
 * SubCategoryAPI and rebuilds the adapter. A tap on a row whose state is false posts to
 * CheckINTransAPI, and a successful reply runs load again so the row shows its new Status. Both
 * requests share one error listener that only shows a toast.
 */
package com.fennera.acasa.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fennera.acasa.R;
import com.fennera.acasa.adapter.SubCategoryServiceListAdapter;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.app.AppController;
import com.fennera.acasa.helper.RecyclerItemClickListener;
import com.fennera.acasa.helper.SQLiteHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one service category (minibar, external, extra); tapping one requests it.
 */
public class SubCategoryServices extends AppCompatActivity {
    /**
     * Set once in onCreate and used by both the list query and the request body.
     */
    String hotelCode;
    String serviceCode;
    String checkID;
    String uid;
    RecyclerView recyclerView;
    /**
     * The domain type has the same simple name as this activity, so it has to be written fully
     * qualified.
     */
    private List<com.fennera.acasa.domain.SubCategoryServices> items = new ArrayList<>();
    /**
     * One listener instance reused by the list call and the request call.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(SubCategoryServices.this, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_services);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("serviceName"));
        hotelCode = getIntent().getStringExtra("hotelCode");
        serviceCode = getIntent().getStringExtra("serviceCode");
        checkID = getIntent().getStringExtra("checkID");
        // Without a checkID extra, the static AppConfig.CHECKIN is used for both the query and the
        // request.
        if (checkID == null) {
            checkID = AppConfig.CHECKIN;
        }
        // The uid comes from the locally stored user, not from AppConfig.USERID.
        uid = new SQLiteHandler(this).getUserDetails().get("uid");
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SubCategoryServiceListAdapter(items));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A Status of true from the server marks an item as already requested, and the tap
                // is refused without a network call.
                if (items.get(position).getState()) {
                    Toast.makeText(SubCategoryServices.this, "Already requested", Toast.LENGTH_LONG).show();
                } else {
                    request(items.get(position).getSubserviceCode());
                }
            }
        }));
        load();
    }

    private void load() {
        // The check-in id is part of the query, so the Status flags belong to that check-in.
        JsonArrayRequest request = new JsonArrayRequest(AppConfig.LOGIN + "SubCategoryAPI/?ServiceCode=" + serviceCode
                + "&HotelCode=" + hotelCode + "&CheckInID=" + checkID,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Cleared on each response, so a reload after a request replaces the list
                        // instead of appending to it.
                        items.clear();
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject item = response.getJSONObject(i);
                                if (item.getBoolean("Error")) {
                                    Toast.makeText(SubCategoryServices.this, item.getString("error_msg"), Toast.LENGTH_LONG).show();
                                } else {
                                    // Price is kept as the received string. Status is read with
                                    // getBoolean, so a missing one throws and stops the loop.
                                    items.add(new com.fennera.acasa.domain.SubCategoryServices(item.getString("SubServiceCode"),
                                            item.getString("Name"), serviceCode, item.getString("Price"), item.getBoolean("Status")));
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText(SubCategoryServices.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // A new adapter is set over the refilled list even after a parse error,
                        // showing whatever was read.
                        recyclerView.setAdapter(new SubCategoryServiceListAdapter(items));
                    }
                }, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }

    private void request(String subserviceCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("CheckInId", checkID);
            params.put("ServiceCatgry", serviceCode);
            params.put("Service", subserviceCode);
            // Active is always sent as true from this screen.
            params.put("Active", true);
            params.put("Userid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.LOGIN + "CheckINTransAPI", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing Error counts as failure through the true default; only an
                        // explicit false reloads the list.
                        if (response.optBoolean("Error", true)) {
                            Toast.makeText(SubCategoryServices.this, response.optString("error_msg"), Toast.LENGTH_LONG).show();
                        } else {
                            load();
                        }
                    }
                }, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }
}
