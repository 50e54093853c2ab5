/*
 * Fills three lists from three independent requests, and shows a fragment over the main content
 * when a service is tapped. onCreate reads the hotel code, check-in id, hotel name and logo file
 * from the intent, loads the logo, sets up the offer and info rows and the service grid, then
 * starts fetch for offers, info and main services. Each response appends to its list and refreshes
 * all three adapters. A tapped service hides the main content and puts SubService_List in the
 * container; back removes it again.
 */
package com.fennera.acasa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fennera.acasa.R;
import com.fennera.acasa.adapter.InfoAdapter;
import com.fennera.acasa.adapter.MainServiceGridAdapter;
import com.fennera.acasa.adapter.MainServiceListAdapter;
import com.fennera.acasa.adapter.OfferAdapter;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.app.AppController;
import com.fennera.acasa.domain.Info;
import com.fennera.acasa.domain.MainServices;
import com.fennera.acasa.domain.Offer;
import com.fennera.acasa.fragment.SubService_List;
import com.fennera.acasa.helper.RecyclerItemClickListener;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel's page after check-in: its logo, offers, information and main services. A tapped
 * service lists its sub-services in the container.
 */
public class WelcomeScreenActivity extends AppCompatActivity {
    String hotelCode;
    String checkIN;
    RecyclerView rvOffers;
    RecyclerView rvInfo;
    RecyclerView rvServices;
    View content;
    /**
     * Services start in a two-column grid, and the switch item toggles this.
     */
    boolean grid = true;
    /**
     * Each list is shared with its adapter, so fetch only appends and notifies.
     */
    private List<Offer> offers = new ArrayList<>();
    private List<Info> infos = new ArrayList<>();
    private List<MainServices> services = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        hotelCode = getIntent().getStringExtra("hotelCode");
        checkIN = getIntent().getStringExtra("checkIN");
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("hotelName"));
        // For example logoName "logo.png" gives AppConfig.LOGIN + "ImageAPI/logo.png/".
        Picasso.with(this).load(AppConfig.LOGIN + "ImageAPI/" + getIntent().getStringExtra("logoName") + "/")
                .into((ImageView) findViewById(R.id.logo));
        content = findViewById(R.id.welcome_content);

        rvOffers = (RecyclerView) findViewById(R.id.rv_offers);
        // Offers and info each scroll horizontally in a single row.
        rvOffers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvOffers.setAdapter(new OfferAdapter(offers));
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        rvInfo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvInfo.setAdapter(new InfoAdapter(infos));
        rvServices = (RecyclerView) findViewById(R.id.rv_services);
        // Must run before the fetches so the services adapter exists when a response notifies it.
        showServices();
        rvServices.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes services in both the grid and the list, since both adapters
                // wrap the same list.
                MainServices service = services.get(position);
                SubService_List list = new SubService_List();
                Bundle args = new Bundle();
                // The fragment gets its codes only through these argument keys; the check-in id is
                // the one this screen received.
                args.putString("mCode", hotelCode);
                args.putString("name", service.getService());
                args.putString("cCode", service.getCategoryCode());
                args.putString("checkID", checkIN);
                list.setArguments(args);
                // The content is hidden before the menu is invalidated, so onCreateOptionsMenu
                // sees it GONE and leaves the switch out.
                content.setVisibility(View.GONE);
                invalidateOptionsMenu();
                // replace keeps at most one fragment in the container. No back stack entry is
                // added, so onBackPressed removes it by hand.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, list).commit();
            }
        }));
        // The three requests run independently and may answer in any order.
        fetch("OfferAPI");
        fetch("InfoAPI");
        fetch("MainServiceAPI");
    }

    private void showServices() {
        if (grid) {
            rvServices.setLayoutManager(new GridLayoutManager(this, 2));
            rvServices.setAdapter(new MainServiceGridAdapter(services));
        } else {
            rvServices.setLayoutManager(new LinearLayoutManager(this));
            rvServices.setAdapter(new MainServiceListAdapter(services));
        }
    }

    /**
     * Loads one of the hotel's lists; an element whose Error is true only shows its error_msg.
     */
    private void fetch(final String api) {
        JsonArrayRequest request = new JsonArrayRequest(AppConfig.LOGIN + api + "/?HotelCode=" + hotelCode,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // api decides which list a non-error element fills. Anything other
                            // than OfferAPI or InfoAPI is read as a main service with ID and
                            // CategoryCode.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject item = response.getJSONObject(i);
                                if (item.getBoolean("Error")) {
                                    Toast.makeText(WelcomeScreenActivity.this, item.getString("error_msg"), Toast.LENGTH_LONG).show();
                                } else if (api.equals("OfferAPI")) {
                                    Offer offer = new Offer();
                                    offer.setInfoName(item.getString("Name"));
                                    offer.setImageView(item.getString("Image"));
                                    offers.add(offer);
                                } else if (api.equals("InfoAPI")) {
                                    Info info = new Info();
                                    info.setInfoName(item.getString("Name"));
                                    info.setImageView(item.getString("Image"));
                                    infos.add(info);
                                } else {
                                    MainServices service = new MainServices();
                                    service.setService(item.getString("ServiceName"));
                                    service.setImageView(item.getString("Image"));
                                    service.setCategoryCode(item.getString("CategoryCode"));
                                    service.setId(item.getString("ID"));
                                    // The hotel code comes from this screen, not from the
                                    // response.
                                    service.setHotelCode(hotelCode);
                                    services.add(service);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error stops the loop but keeps the elements added before it.
                            Toast.makeText(WelcomeScreenActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // All three adapters are notified because this response may have grown any
                        // one of the lists.
                        rvOffers.getAdapter().notifyDataSetChanged();
                        rvInfo.getAdapter().notifyDataSetChanged();
                        rvServices.getAdapter().notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(WelcomeScreenActivity.this, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The switch is for the hotel's services, so it shows only while they do.
        if (content.getVisibility() == View.VISIBLE) {
            getMenuInflater().inflate(R.menu.welcome_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_switch) {
            // Rebuilds the layout and adapter only; the services list itself is untouched.
            grid = !grid;
            showServices();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A fragment in the container means a service's list is showing, so back closes it instead
        // of the screen and brings back the main content and the switch.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commit();
            content.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }
}
