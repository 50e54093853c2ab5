/*
 * Shows the services of one category for a guest's check-in as a swipe-refreshable list and acts
 * on taps. The hotel, category and check-in codes arrive as fragment arguments. menuList fetches
 * the services with Volley and fills menuITem, which backs the adapter. A tap on an item whose
 * state is false opens a screen or fragment chosen by the service name, places a call, or posts
 * the request through InsertUserService, which reloads the list on success. Swiping down clears
 * and reloads the list. The grid action swaps in SubService_Grid with the same hotel, name,
 * category and check-in values.
 */
package com.fennera.acasa.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.fennera.acasa.R;
import com.fennera.acasa.activity.MainActivity;
import com.fennera.acasa.activity.SubCategoryServices;
import com.fennera.acasa.adapter.SubServiceListAdapter;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.app.AppController;
import com.fennera.acasa.domain.SubServices;
import com.fennera.acasa.helper.RecyclerItemClickListener;
import com.fennera.acasa.helper.SQLiteHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubService_List extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SubServiceListAdapter adapter;
    /**
     * Hotel code, read from the "mCode" argument and passed on under several keys.
     */
    String hCode;
    String name;
    /**
     * Category code and check-in ID from the arguments; they are sent as CategoryCode and
     * CheckInID when loading, and as ServiceCatgry and CheckInId when requesting a service.
     */
    String cCode;
    String checkID;
    /**
     * User ID from the local user table, sent as Userid when a service is requested and as the
     * "uid" extra for "E Menu".
     */
    String uid;
    /**
     * Rows shown by the list; the position given to a tap indexes into it, so it must match what
     * the adapter shows. menuList only appends, so each reload clears it first.
     */
    private List<SubServices> menuITem = new ArrayList<>();
    String serviceCode;
    private SQLiteHandler db;
    FragmentManager fm;
    FragmentTransaction fragmentTransaction;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Code of the service last requested by a tap, handed to InsertUserService.
     */
    String sCode;
    /**
     * Set to 1 by InsertUserService after the server accepts a request; nothing in this class sets
     * it back to 0.
     */
    public int FLAG=0;
    public boolean state =false;
    Context context;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment__main__service__list, container, false);
        // getArguments must be non-null; a missing key yields null, which string concatenation
        // turns into the text "null" in the request URL.
        hCode=getArguments().getString("mCode");
        name=getArguments().getString("name");
        cCode=getArguments().getString("cCode");
        checkID=getArguments().getString("checkID");
        // The request is only queued here. Volley delivers the response on the main thread, which
        // is busy running this method, so recyclerView below is set up before the response is
        // handled.
        menuList();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.CYAN);

        swipeRefreshLayout.setOnRefreshListener(this);

        // SqLite database handler
        db = new SQLiteHandler(getActivity());

        // If the map holds no "uid" entry, uid is null.
        HashMap<String, String> user = db.getUserDetails();

        uid = user.get("uid");
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.setHasFixedSize(true); /*because changes in content does not change the layout size of the RecyclerView*/
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
         /*to tell Adapter which actions need to take place on click events*/
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity() , new RecyclerItemClickListener.OnItemClickListener() {
                    // Dispatch is by exact, case-sensitive name match, which is why both
                    // capitalisations of "External paid services" and both "Complaint" and
                    // "Complaints" appear. The state comes from the server's Status field and
                    // marks a service as already requested.
                    @Override public void onItemClick(View view , int position)    {
                        if (!menuITem.get(position).getState()) {
                            if (String.valueOf(menuITem.get(position).getServicename()).equals("E Menu")) {
                                // The menu screen gets the service code under "sCode" plus cCode
                                // and uid, which the SubCategoryServices branches do not pass.
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                i.putExtra("hotelCode", hCode);
                                i.putExtra("checkID", checkID);
                                i.putExtra("cCode", cCode);
                                i.putExtra("sCode", menuITem.get(position).getServiceCode());
                                i.putExtra("uid", uid);
                                startActivity(i);
                            } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Minibar Refill")) {

                                Intent i = new Intent(getActivity(), SubCategoryServices.class);
                                i.putExtra("serviceName", menuITem.get(position).getServicename());
                                i.putExtra("hotelCode", hCode);
                                i.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                                i.putExtra("checkID", checkID);
                                startActivity(i);
                            } else if (String.valueOf(menuITem.get(position).getServicename()).equals("SOS")) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:9876543210"));

                                // Calling without the permission would throw, so stop here
                                if (ActivityCompat.checkSelfPermission(getActivity(),
                                        Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // Without CALL_PHONE the tap does nothing: no call, no message
                                    // and no permission prompt.
                                    return;
                                }
                                startActivity(intent);
                            } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Minibar Items")) {
                                Intent i = new Intent(getActivity(), SubCategoryServices.class);
                                i.putExtra("serviceName", menuITem.get(position).getServicename());
                                i.putExtra("hotelCode", hCode);
                                i.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                                i.putExtra("checkID", checkID);
                                startActivity(i);
                            } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Minibar")) {
                                Intent i = new Intent(getActivity(), SubCategoryServices.class);
                                i.putExtra("serviceName", menuITem.get(position).getServicename());
                                i.putExtra("hotelCode", hCode);
                                i.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                                i.putExtra("checkID", checkID);
                                startActivity(i);
                            }else if (String.valueOf(menuITem.get(position).getServicename()).equals("External Paid Services")) {
                                // The external-services, linen and amenity branches pass no
                                // checkID, unlike the three minibar branches.
                                Intent i = new Intent(getActivity(), SubCategoryServices.class);
                                i.putExtra("serviceName", menuITem.get(position).getServicename());
                                i.putExtra("hotelCode", hCode);
                                i.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                                startActivity(i);
                            }else if (String.valueOf(menuITem.get(position).getServicename()).equals("External paid services")) {
                                Intent i = new Intent(getActivity(), SubCategoryServices.class);
                                i.putExtra("serviceName", menuITem.get(position).getServicename());
                                i.putExtra("hotelCode", hCode);
                                i.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                                startActivity(i);
                            }else if (String.valueOf(menuITem.get(position).getServicename()).equals("Extra Linens")) {
                                Intent i = new Intent(getActivity(), SubCategoryServices.class);
                                i.putExtra("serviceName", menuITem.get(position).getServicename());
                                i.putExtra("hotelCode", hCode);
                                i.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                                startActivity(i);
                            }else if (String.valueOf(menuITem.get(position).getServicename()).equals("Extra Aminities")) {
                                Intent i = new Intent(getActivity(), SubCategoryServices.class);
                                i.putExtra("serviceName", menuITem.get(position).getServicename());
                                i.putExtra("hotelCode", hCode);
                                i.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                                startActivity(i);
                            } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Feedback")) {
                                // The feedback and complaint screens replace this fragment in
                                // R.id.container of the hosting activity. The transaction is not
                                // added to the back stack.
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                FeedbackFragment objFragment = new FeedbackFragment();

                            /*Start adding value to fragment*/
                                Bundle args = new Bundle();
                                args.putString("mCode", hCode);
                                objFragment.setArguments(args);
                            /*end*/
                                fm.beginTransaction().replace(R.id.container, objFragment).commit();
                            } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Complaints")) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                ComplaintFragment objFragment = new ComplaintFragment();

                                 /*Start adding value to fragment*/
                                Bundle args = new Bundle();
                                args.putString("mCode", hCode);
                                // ComplaintFragment receives the check-in ID under "checkin", not
                                // "checkID".
                                args.putString("checkin", checkID);

                                objFragment.setArguments(args);
                            /*end*/

                                fm.beginTransaction().replace(R.id.container, objFragment).commit();
                            } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Complaint")) {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                ComplaintFragment objFragment = new ComplaintFragment();

                                 /*Start adding value to fragment*/
                                Bundle args = new Bundle();
                                args.putString("mCode", hCode);
                                args.putString("checkin", checkID);

                                objFragment.setArguments(args);
                            /*end*/
                                fm.beginTransaction().replace(R.id.container, objFragment).commit();
                            } else {
                                //Change view at the position
                                final RecyclerView.ViewHolder v = recyclerView.findViewHolderForAdapterPosition(position);
                                // The highlight marks the row as pending and stays until the list
                                // is rebuilt or the adapter is set again.
                                v.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.clickBackground));
                                sCode = menuITem.get(position).getServiceCode();
                                // The request runs off the main thread; its onPostExecute reloads
                                // the list or resets the rows.
                                new InsertUserService().execute( sCode);
                            }
                        }else if(menuITem.get(position).getState()){
                            final RecyclerView.ViewHolder v = recyclerView.findViewHolderForAdapterPosition(position);

                            //if li is clicked,stop
                            v.itemView.setClickable(false);
                            Toast.makeText(getActivity(), "Already requested", Toast.LENGTH_LONG).show();
                        }

                    }
                })
        );
        return view;
    }

    private void menuList() {
        // The user cannot dismiss the dialog, so each of the three outcomes handled below
        // dismisses it: a parsed response, a JSONException and a Volley error.
        final ProgressDialog pdLoading = new ProgressDialog(getActivity());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();
        String url= AppConfig.LOGIN+"AvailableServiceAPI/?CategoryCode=";
        // A GET request; with cCode "C1", hCode "H1" and checkID "7", the path after
        // AppConfig.LOGIN is AvailableServiceAPI/?CategoryCode=C1&HotelCode=H1&CheckInID=7.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url+cCode+"&HotelCode="+hCode+"&CheckInID="+checkID,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "Service Response: " + response.toString());

                        try {
                            // Each element is an object with an Error flag. Elements without an
                            // error become rows; the others only show a toast with their
                            // error_msg. With three elements where the second has Error true, two
                            // rows are shown and one toast appears.
                            for (int i=0;i<response.length();i++) {
                                JSONObject jsonObject = (JSONObject) response.get(i);
                                boolean error = jsonObject.getBoolean("Error");
                                if(error==false){
                                    SubServices sub = new SubServices();
                                    String menu = jsonObject.getString("ServiceName");
                                    sub.setServicename(menu);
                                    sub.setImageView(jsonObject.getString("Image"));
                                    serviceCode = jsonObject.getString("ServiceCode");
                                    sub.setServiceCode(serviceCode);
                                    // Status becomes the item's state, which the tap handler reads
                                    // to refuse a second request.
                                    sub.setState(jsonObject.getBoolean("Status"));

                                    menuITem.add(sub);
                                    // The adapter is rebuilt and reattached after each row, so
                                    // rows parsed before a JSONException still show.
                                    adapter = new SubServiceListAdapter(menuITem);
                                    pdLoading.dismiss();
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                                }else {
                                    String errorMsg = jsonObject.getString("error_msg");
                                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                                }
                            }
                            pdLoading.dismiss();

                            // Setting the adapter again after the loop attaches one even when the
                            // response is empty or every element is an error, so a cleared list is
                            // shown as empty.
                            adapter = new SubServiceListAdapter(menuITem);
                            recyclerView.setAdapter(adapter);

                            } catch (JSONException e) {
                            // A missing key or wrong type in any element stops parsing at that
                            // element, and the elements after it are skipped.
                            e.printStackTrace();
                            pdLoading.dismiss();
                            Toast.makeText(getActivity(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                pdLoading.dismiss();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sub_menu, menu);
        // This fragment is the list view, so only the switch to the grid is offered.
        menu.findItem(R.id.action_list).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The grid gets the same four argument keys this fragment reads, so it receives the same
        // hotel, name, category and check-in values.
        if (id == R.id.action_grid) {
            SubService_Grid serviceGrid = new SubService_Grid();
            Bundle args = new Bundle();
            args.putString("mCode",hCode);
            args.putString("name",name);
            args.putString("cCode",cCode );
            args.putString("checkID",checkID );
            serviceGrid.setArguments(args);
            fm = getFragmentManager();
            fragmentTransaction=fm.beginTransaction();
            fm.beginTransaction().hide(new SubService_Grid());
            // Replaces this fragment in R.id.container with no back stack entry added.
            fm.beginTransaction().replace(R.id.container, serviceGrid).commit();
        }


        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Fetching data from server
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }
    public void refreshList() {
        // showing refresh animation before making http call
        int refreshDuration = 2000;
        // The Handler is created on the main thread, so run executes there after a fixed 2000 ms,
        // whether or not anything changed on the server.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared first because menuList only appends; without this, each refresh would
                // repeat every row.
                menuITem.clear();
                recyclerView.setClickable(false);
                menuList();
                // The swipe spinner stops as soon as the request is queued; from then on the
                // loading dialog from menuList shows progress.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, refreshDuration);
    }

    private class InsertUserService extends AsyncTask<String, Void, Integer> {
        /**
         * Endpoint that records a service request for the check-in.
         */
        String InsertURL = AppConfig.LOGIN+"CheckINTransAPI";
        /**
         * Stays 0 unless the server answers with Error false; each execute needs a new task, so it
         * starts at 0 every time.
         */
        int result = 0;

        @Override
        protected Integer doInBackground(String... strings) {
            String code = strings[0];
            // The body sent is a single object, for example CheckInId "7", ServiceCatgry "C1",
            // Service "S3", Active true and Userid 42 when uid is "42".
            JSONObject jsonOject = new JSONObject();
            try {
                jsonOject.put("CheckInId",checkID);
                jsonOject.put("ServiceCatgry",cCode);
                jsonOject.put("Service", code);
                jsonOject.put("Active", true);
                // uid must hold a decimal int; Integer.parseInt reads "42" as 42.
                jsonOject.put("Userid", Integer.parseInt(uid));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                URL url = new URL(InsertURL);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                urlConn.setDoOutput(true);
                urlConn.setRequestProperty("Content-Type","application/json");
                OutputStream os = urlConn.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os,"UTF-8");
                osw.write(jsonOject.toString());
                osw.flush();
                osw.close();
                // getResponseCode sends the request and reads the status. For a status of 400 or
                // more, getInputStream then throws IOException, which is caught and leaves result
                // at 0.
                urlConn.getResponseCode();
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream(),"utf-8"));

                String responseLine = null;
                while ((responseLine = br.readLine()) != null){
                    stringBuilder.append(responseLine+"\n");
                }
                br.close();
                // The whole body must be one JSON object with a boolean Error; anything else
                // throws JSONException and counts as a failure.
                JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                boolean error = jsonObject.getBoolean("Error");
                if(error==false){
                    // FLAG is written on the background thread; all UI work waits for
                    // onPostExecute.
                    FLAG =1;
                    Log.d("TAG",jsonObject.toString());
                    result = 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // On success the list is rebuilt, so the item now shows the state the server reports.
            // On failure the user is told, and the rows are made anew, without the highlight of
            // the tapped one.
            if(integer==1){
                menuITem.clear();
                menuList();   //refresh list
            } else {
                Toast.makeText(getActivity(), "Request not sent, please try again", Toast.LENGTH_LONG).show();
                recyclerView.setAdapter(adapter);
            }
        }
    }

}
