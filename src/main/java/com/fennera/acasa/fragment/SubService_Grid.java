/*
 * Shows a two-column grid of the services open to one check-in, fetched from the server for the
 * category, hotel and check-in codes passed in the fragment's arguments, and acts on each tap
 * according to the tapped service's name. onCreateView reads the arguments, starts the Volley
 * fetch in menuList and attaches the tap listener; menuList fills the shared menuITem list and
 * installs the adapter as rows are parsed. Names with their own screen open an activity or swap in
 * another fragment, while any other service not yet requested is posted to the server by
 * InsertUserService, whose success triggers a fresh menuList. Pull-to-refresh clears the list and
 * refetches after a delay, and the options menu swaps this grid for the list form with the same
 * arguments.
 */
package com.fennera.acasa.fragment;

import android.app.ProgressDialog;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.fennera.acasa.adapter.SubServiceGridAdapter;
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

/**
 * Implements the refresh listener itself, so the SwipeRefreshLayout calls onRefresh on this
 * fragment.
 */
public class SubService_Grid extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backing list for the grid, shared by the fetch, the tap listener and the refresh. Tap
     * positions index straight into it, so it must match what the adapter shows; menuList only
     * appends, so callers clear it before a refetch.
     */
    private List<SubServices> menuITem = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView recyclerView;
    SubServiceGridAdapter adapter;

    /**
     * Filled from the arguments in onCreateView: hCode from key "mCode", plus name, cCode and
     * checkID. serviceCode keeps the code of the last row parsed.
     */
    String hCode, name,cCode,checkID,serviceCode;
    /**
     * sCode is the code of the last tapped service; uid comes from the local user store and is
     * sent as an extra and as the request's user id.
     */
    String sCode,uid;
    private SQLiteHandler db;
    public boolean state=false;
    public int FLAG=0;

    /**
     * Registers for options-menu callbacks, without which onCreateOptionsMenu and
     * onOptionsItemSelected are not called for this fragment.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fragment__main_service__grid, container, false);

        // getArguments returns null if the caller set no bundle, and this line would then throw.
        // The keys read here are the same ones onOptionsItemSelected passes to the list form, so
        // switching views keeps the context.
        hCode = this.getArguments().getString("mCode");
        name = this.getArguments().getString("name");
        cCode=this.getArguments().getString("cCode");
        checkID = this.getArguments().getString("checkID");
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.CYAN, Color.DKGRAY);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The fetch starts before recyclerView is assigned below; Volley delivers the response
        // later on the main thread, after onCreateView has returned and the view is set.
        menuList();

        db = new SQLiteHandler(getActivity());
        // The uid from this map is put into the MainActivity extras and into the posted request
        // body.
        HashMap<String, String> userd = db.getUserDetails();
        uid = userd.get("uid");

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_grid);

        recyclerView.setHasFixedSize(true);
        // Two columns, so positions run left to right, row by row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Each tap is first split by the item's state: an already requested service only shows a
        // toast, otherwise the service name picks what happens.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // State comes from the server's Status field; false means the service can still be
                // requested.
                if (!menuITem.get(position).getState()) {
                    // Names are compared exactly, case included, which is why "External Paid
                    // Services" and "External paid services", and "Complaints" and "Complaint",
                    // each have their own branch with the same body.
                    if (String.valueOf(menuITem.get(position).getServicename()).equals("E Menu")) {
                        sCode = menuITem.get(position).getServiceCode();
                        // E Menu opens MainActivity with hotel, check-in, category, service code
                        // and user id, the only branch that passes cCode and uid.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("hotelCode", hCode);
                        intent.putExtra("checkID", checkID);
                        intent.putExtra("cCode", cCode);
                        intent.putExtra("sCode", sCode);
                        intent.putExtra("uid", uid);
                        startActivity(intent);
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Minibar Refill")) {
                        // The three minibar branches also pass checkID; the external-service,
                        // linen and amenity branches below send only name, hotel and service code.
                        Intent intent = new Intent(getActivity(), SubCategoryServices.class);
                        intent.putExtra("serviceName", menuITem.get(position).getServicename());
                        intent.putExtra("hotelCode", hCode);
                        intent.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                        intent.putExtra("checkID", checkID);
                        startActivity(intent);
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("SOS")) {

                        // ACTION_CALL places the call directly. If CALL_PHONE has not been granted
                        // at runtime the tap returns with no call and no message.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:5550100000"));
                        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Minibar Items")) {
                        Intent intent = new Intent(getActivity(), SubCategoryServices.class);
                        intent.putExtra("serviceName", menuITem.get(position).getServicename());
                        intent.putExtra("hotelCode", hCode);
                        intent.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                        intent.putExtra("checkID", checkID);
                        startActivity(intent);
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Minibar")) {
                        Intent intent = new Intent(getActivity(), SubCategoryServices.class);
                        intent.putExtra("serviceName", menuITem.get(position).getServicename());
                        intent.putExtra("hotelCode", hCode);
                        intent.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                        intent.putExtra("checkID", checkID);
                        startActivity(intent);
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("External Paid Services")) {
                        Intent intent = new Intent(getActivity(), SubCategoryServices.class);
                        intent.putExtra("serviceName", menuITem.get(position).getServicename());
                        intent.putExtra("hotelCode", hCode);
                        intent.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                        startActivity(intent);
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("External paid services")) {
                        Intent intent = new Intent(getActivity(), SubCategoryServices.class);
                        intent.putExtra("serviceName", menuITem.get(position).getServicename());
                        intent.putExtra("hotelCode", hCode);
                        intent.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                        startActivity(intent);
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Extra Linens")) {
                        Intent intent = new Intent(getActivity(), SubCategoryServices.class);
                        intent.putExtra("serviceName", menuITem.get(position).getServicename());
                        intent.putExtra("hotelCode", hCode);
                        intent.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                        startActivity(intent);
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Extra Aminities")) {
                        Intent intent = new Intent(getActivity(), SubCategoryServices.class);
                        intent.putExtra("serviceName", menuITem.get(position).getServicename());
                        intent.putExtra("hotelCode", hCode);
                        intent.putExtra("serviceCode", menuITem.get(position).getServiceCode());
                        startActivity(intent);
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Feedback")) {
                        // Feedback replaces whatever sits in R.id.container of the host activity,
                        // passing only the hotel code; the complaint branches also pass checkID
                        // under "checkin".
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FeedbackFragment f = new FeedbackFragment();
                        Bundle b1 = new Bundle();
                        b1.putString("mCode", hCode);
                        f.setArguments(b1);
                        fm.beginTransaction().replace(R.id.container, f).commit();
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Complaints")) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        ComplaintFragment f = new ComplaintFragment();
                        Bundle b1 = new Bundle();
                        b1.putString("mCode", hCode);
                        b1.putString("checkin", checkID);
                        f.setArguments(b1);
                        fm.beginTransaction().replace(R.id.container, f).commit();
                    } else if (String.valueOf(menuITem.get(position).getServicename()).equals("Complaint")) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        ComplaintFragment f = new ComplaintFragment();
                        Bundle b1 = new Bundle();
                        b1.putString("mCode", hCode);
                        b1.putString("checkin", checkID);
                        f.setArguments(b1);
                        fm.beginTransaction().replace(R.id.container, f).commit();
                    } else {

                        // Any other name is treated as a direct request: the visible cell for the
                        // position is tinted at once, then the service code is posted.
                        RecyclerView.ViewHolder v = recyclerView.findViewHolderForAdapterPosition(position);
                        v.itemView.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.clickBackground));
                        sCode = menuITem.get(position).getServiceCode();
                        // Runs the POST off the main thread; onPostExecute refetches on success or
                        // resets the grid on failure.
                        new InsertUserService().execute(sCode);
                    }

                } else if (menuITem.get(position).getState()) {

                    // Status true from the server marks the service as requested already, so no
                    // request is sent and only the toast appears.
                    RecyclerView.ViewHolder v = recyclerView.findViewHolderForAdapterPosition(position);

                    v.itemView.setClickable(false);
                    Toast toast=Toast.makeText(getActivity(),"Already requested", Toast.LENGTH_LONG);
                    toast.show();
                }


            }
        }));

        return rootView;

    }

    /**
     * Fetches the services for cCode, hCode and checkID with a GET and appends one SubServices per
     * good row; a non-cancelable dialog blocks the screen until a response or error arrives.
     */
    private void menuList() {
        final ProgressDialog pdLoading = new ProgressDialog(getActivity());
        pdLoading.setMessage("\tLoading...");
        pdLoading.setCancelable(false);
        pdLoading.show();
            // Example: with cCode "C1", hCode "H1" and checkID "7", the request goes to
            // AppConfig.LOGIN followed by
            // AvailableServiceAPI/?CategoryCode=C1&HotelCode=H1&CheckInID=7.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(AppConfig.LOGIN + "AvailableServiceAPI/?CategoryCode=" + cCode+ "&HotelCode="+hCode+"&CheckInID="+checkID,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("TAG", "Service Response: " + response.toString());
                            try {
                                // Each element carries its own Error flag. Good rows become tiles
                                // and bad rows show their error_msg without stopping the loop, so
                                // one array can yield both tiles and toasts.
                                for (int i=0; i<response.length(); i++) {
                                    JSONObject jsonObject = (JSONObject) response.get(i);
                                    boolean error = jsonObject.getBoolean("Error");

                                    if (!error) {
                                        SubServices subServices = new SubServices();
                                        String serviceName = jsonObject.getString("ServiceName");
                                        subServices.setServicename(serviceName);
                                        subServices.setImageView(jsonObject.getString("Image"));
                                        serviceCode = jsonObject.getString("ServiceCode");
                                        subServices.setServiceCode(serviceCode);
                                        // Status is read as text and parsed; parseBoolean gives
                                        // true only for "true" in any case, so any other value
                                        // leaves the service open to request.
                                        subServices.setState(Boolean.parseBoolean(jsonObject.getString("Status")));

                                        menuITem.add(subServices);
                                        // A new adapter is built and set after each good row, so
                                        // the grid grows as rows are parsed; the one left in the
                                        // field is built on the final good row, and onPostExecute
                                        // reattaches it on failure.
                                        adapter = new SubServiceGridAdapter(menuITem);
                                        pdLoading.dismiss();
                                        recyclerView.setAdapter(adapter);

                                    } else {
                                        pdLoading.dismiss();
                                        String errorMsg = jsonObject.getString("error_msg");
                                        Toast toast=Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                                // An empty array never reaches the dismiss calls in the loop.
                                pdLoading.dismiss();
                            } catch (JSONException e) {

                                // A missing key or a non-object element ends the loop here; rows
                                // already appended stay in the grid.
                                e.printStackTrace();
                                pdLoading.dismiss();
                                Toast toast=Toast.makeText(getActivity(), "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG);
                                toast.show();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // On a network or HTTP failure menuITem is left as it was, so after a refresh,
                    // which cleared it, the grid is empty.
                    VolleyLog.d("TAG", "Error: " + error.getMessage());
                    pdLoading.dismiss();
                    Toast.makeText(getActivity(), error.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            });
            // Queued on the app-wide Volley queue held by AppController, which sends it off the
            // main thread.
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sub_menu, menu);
        // The grid toggle is hidden because this fragment is the grid view; only action_list leads
        // elsewhere.
        menu.findItem(R.id.action_grid).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Swaps in SubService_List with the same four values under the same keys, so it shows the
        // same category for the same check-in.
        if (item.getItemId() == R.id.action_list) {
            SubService_List serviceList = new SubService_List();
            Bundle args = new Bundle();
            args.putString("mCode", hCode);
            args.putString("name", name);
            args.putString("cCode", cCode);
            args.putString("checkID", checkID);
            serviceList.setArguments(args);
            getFragmentManager().beginTransaction().replace(R.id.container, serviceList).commit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {

        // Shows the spinner at once, even though the reload itself waits in refreshList.
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    public void refreshList() {
        // The Handler is bound to the calling thread's looper, so the reload runs on the main
        // thread 2000 ms later. The spinner is turned off right after the new request is queued,
        // not when it finishes; menuList's dialog covers the rest of the wait.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Clearing first is required because menuList only appends; without it every
                // refresh would duplicate every tile.
                menuITem.clear();
                recyclerView.setClickable(false);
                menuList();
                swipeRefreshLayout.setRefreshing(false);
            }

        }, 2000);
    }


    /**
     * Posts one request for the tapped service. doInBackground returns 1 only if the server's
     * reply parses and has Error false, and 0 in every other case.
     */
    private class InsertUserService extends AsyncTask<String, Void, Integer> {
        String InsertURL = AppConfig.LOGIN + "CheckINTransAPI";
        /**
         * Starts at 0 and is only ever raised to 1, so any caught exception ends in the failure
         * path.
         */
        int result = 0;
        @Override
        protected Integer doInBackground(String... strings)

        {
            // The single argument is the tapped service's code, passed by execute in the tap
            // listener.
            String code = strings[0];
            JSONObject jsonOject = new JSONObject();

            try {
                // Example body:
                // {"CheckInId":"7","ServiceCatgry":"C1","Service":"S3","Active":true,"Userid":42},
                // with Userid sent as a number and the other codes as strings.
                jsonOject.put("CheckInId", checkID);
                jsonOject.put("ServiceCatgry", cCode);
                jsonOject.put("Service", code);
                jsonOject.put("Active", true);
                // uid must be a decimal integer string; otherwise parseInt throws
                // NumberFormatException, which neither catch in this method handles.
                jsonOject.put("Userid", Integer.parseInt(uid));


            } catch (JSONException e) {
                e.printStackTrace();
            }

            java.net.URL url = null;

            try {
                url = new URL(InsertURL);
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setRequestMethod("POST");
                urlConn.setDoOutput(true);
                // The body is sent as raw JSON text encoded as UTF-8, matching this Content-Type.
                urlConn.setRequestProperty("Content-Type", "application/json");

                OutputStream os = urlConn.getOutputStream();

                OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");


                osw.write(jsonOject.toString());
                osw.flush();
                osw.close();

                // Sends the request and waits for the status, which is not checked here; for a
                // status of 400 or above getInputStream throws IOException, which the catch turns
                // into result 0.
                urlConn.getResponseCode();

                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "utf-8"));
                String responseLine = null;
                while ((responseLine = br.readLine()) != null) {
                    stringBuilder.append(responseLine + "\n");
                }
                br.close();

                // The reply must be a single JSON object with a boolean Error; anything else
                // throws JSONException and the result stays 0.
                final JSONObject jsonObject=new JSONObject(stringBuilder.toString());
                boolean error = jsonObject.getBoolean("Error");

                if(!error){
                    FLAG=1;
                    Log.d("TAG", jsonObject.toString());
                    result=1;

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }
        @Override
        protected void onPostExecute(Integer result) {
            // On success the whole list is fetched again, so each tile's state reflects the
            // server's Status after the request. On failure the user is told, and the tiles are
            // made anew, without the tint of the tapped one.
            if(result==1){
                menuITem.clear();
                // menuList only appends, so the list is emptied first; the refetched Status then
                // marks the new service as requested.
                menuList();

            } else {
                Toast.makeText(getActivity(), "Request not sent, please try again", Toast.LENGTH_LONG).show();
                recyclerView.setAdapter(adapter);
            }
        }

    }


}
