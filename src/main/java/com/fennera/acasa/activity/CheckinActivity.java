/*
 * Lets a logged-in user enter a check-in id and checks it against a server endpoint on a
 * background AsyncTask. On success the hotel details from the JSON reply go into instance fields
 * and AppConfig static fields, and WelcomeScreenActivity opens with them as extras. On failure the
 * form comes back. At start, any row returned by db.getImage hides the form and validates that
 * value at once. A menu item swaps the form for a ProfileFragment, and the floating button swaps
 * it back. Connectivity changes arrive through the listener registered in onResume.
 */
package com.fennera.acasa.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennera.acasa.R;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.app.AppController;
import com.fennera.acasa.app.ConnectivityReceiver;
import com.fennera.acasa.fragment.ProfileFragment;
import com.fennera.acasa.helper.SQLiteHandler;
import com.fennera.acasa.helper.SessionManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so onNetworkConnectionChanged receives changes once
 * onResume registers this activity with AppController.
 */
public class CheckinActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {



    private EditText  checkIn;
    private SQLiteHandler db;
    private SessionManager session;
    /**
     * hotelCode, logoName and hotelName are written by CheckIn.doInBackground and read in
     * onPostExecute to build the WelcomeScreenActivity extras.
     */
    private String hotelCode;
    private String logoName;
    private String hotelName;
    private ProgressDialog barProgressDialog;
    private String checkID;
    private Button bCheckIn;
    private Button bLogout;
    /**
     * Holds the server's Status string, and stays null until a response with "Error": false has
     * been parsed.
     */
    public String status;
    public ImageView imageView;
    /**
     * Holds the id of the latest check-in attempt, which is passed on as the "checkIN" extra.
     */
    public String string;
    FloatingActionButton fab1;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_main);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        fab1=(FloatingActionButton)findViewById(R.id.fab1);
        // The floating button stays hidden until the profile view is opened from the menu.
        fab1.setVisibility(View.INVISIBLE);
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbar_title.setText("CHECK-IN");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        checkIn = (EditText)findViewById(R.id.et_checkin);
        bCheckIn = (Button)findViewById(R.id.checkIn);
        bLogout = (Button)findViewById(R.id.bLogOut);
        barProgressDialog = new ProgressDialog(CheckinActivity.this);

        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // session manager
        session = new SessionManager(getApplicationContext());
        // The early return stops setup, so no database read or listener registration happens for a
        // logged-out user.
        if (!session.isLoggedIn()) {
            logoutUser();
            finish();
            return;
        }

        SQLiteDatabase mDb = db.getReadableDatabase();

        Cursor cursor2 = db.getImage(mDb);
        // Each row hides the form and starts its own CheckIn task with the row's first column as
        // the id.
        if(cursor2!=null&&cursor2.moveToFirst()) {
            do{
                toolbar_title.setVisibility(View.INVISIBLE);
                checkIn.setVisibility(View.INVISIBLE);
                bCheckIn.setVisibility(View.INVISIBLE);
                bLogout.setVisibility(View.INVISIBLE);
                string = String.valueOf(cursor2.getString(0));
                new CheckIn().execute(string);
            }while(cursor2.moveToNext());
        }else {
            // With no stored row, the form is shown, and a disconnected device also gets the red
            // snackbar.
            checkConnection();
            toolbar_title.setVisibility(View.VISIBLE);
            checkIn.setVisibility(View.VISIBLE);
            bCheckIn.setVisibility(View.VISIBLE);
            bLogout.setVisibility(View.VISIBLE);
        }
        // The cursor can be closed right away because each id was read into a String before its
        // task started.
        if (cursor2 != null) {
            cursor2.close();
        }
        // The form's buttons work in both cases, since a stored id that fails shows the form again.
        bCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barProgressDialog.setMessage("Loading...");
                // The dialog is shown only on this typed-id path, and onPostExecute dismisses it
                // in both branches.
                barProgressDialog.show();
                checkID = checkIn.getText().toString();
                // The typed id goes to db.insertImage before the server answers, and any failed
                // check later calls db.deleteCheckin.
                db.insertImage(checkID);
                string = checkID;
                new CheckIn().execute(string);
            }
        });
        //Log OUT
        bLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutUser();
                finish();
            }
        });
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the profile menu item by hiding the fragment container, showing the
                // form again and hiding this button.
                FrameLayout mframe=(FrameLayout) findViewById(R.id.container);
                mframe.setVisibility(View.INVISIBLE);
                checkIn.setVisibility(View.VISIBLE);
                bCheckIn.setVisibility(View.VISIBLE);
                bLogout.setVisibility(View.VISIBLE);
                fab1.setVisibility(View.INVISIBLE);
            }
        });


    }


    // Method to manually check connection status
    private void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        // Only a lost connection produces a message, so regaining the connection shows nothing.
        if (!isConnected) {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            CoordinatorLayout cl = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
            Snackbar snackbar = Snackbar
                    .make(cl, message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(color);
            snackbar.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_checkin_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The settings item has no action of its own and falls through to the superclass call.
        if (id == R.id.action_settings) {
        } else if (id == R.id.action_logout) {
            logoutUser();
            finish();
        }else if (id == R.id.profile) {
            // Shows the container and the floating button, hides the form, and replaces the
            // container's content with a new ProfileFragment on each selection.
            FrameLayout mframe=(FrameLayout) findViewById(R.id.container);
            mframe.setVisibility(View.VISIBLE);
            fab1.setVisibility(View.VISIBLE);
            checkIn.setVisibility(View.INVISIBLE);
            bCheckIn.setVisibility(View.INVISIBLE);
            bLogout.setVisibility(View.INVISIBLE);
            FragmentManager mf=getSupportFragmentManager();
            mf.beginTransaction();

            FragmentManager fm=getSupportFragmentManager();
        ProfileFragment p=new ProfileFragment();
        fm.beginTransaction().replace(R.id.container, p).commit();


        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed(){
        finish();
        // Calling System.exit(0) after finish() ends the whole process instead of returning to an
        // earlier screen.
        System.exit(0);
    }

    private void parseResult(String result) {

    }
    private void logoutUser() {
        // Logging out clears the session flag, nulls the static CHECKIN and USERID values and
        // calls db.deleteUsers before opening LoginActivity.
        session.setLogin(false);
        AppConfig.CHECKIN=null;
        AppConfig.USERID=null;
        db.deleteUsers();

        // Launching the login activity
        Intent intent = new Intent(CheckinActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Takes the check-in id as its only parameter and returns 1 or 0. It fills the instance fields
     * and AppConfig statics on the worker thread, and onPostExecute reads them afterwards on the
     * main thread.
     */
    public class CheckIn extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            int byGetMsg=0;
            String checkinID = params[0];
            // For example, id "A12" requests the AppConfig.LOGIN value followed by
            // "CheckInAPI/A12". The id is appended as typed, without encoding.
            String sUrl = AppConfig.LOGIN+"CheckInAPI/"+checkinID;
            try {
                URL url = new URL(sUrl);

                //open the connection


                HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
                ucon.setRequestMethod("GET");

                ucon.setRequestProperty("USER-AGENT", "Mozilla/5.0");

                ucon.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                ucon.getResponseCode();
                // Only HTTP 200 has its body read, and every other code leaves byGetMsg at 0.
                if(ucon.getResponseCode() == 200){
                    //this gets the page content from the server


                    // read the output from the server


                    InputStream in1 = new BufferedInputStream(ucon.getInputStream());

                    BufferedReader reader = new BufferedReader(new InputStreamReader(in1));

                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";
                    // readLine drops line breaks, so the lines are joined without separators
                    // before JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        stringBuffer.append(line);
                    }


                    parseResult(stringBuffer.toString());
                    JSONObject jsonObj = new JSONObject(stringBuffer.toString());
                    // A missing "Error", "CheckinID", "HotelCode", "Logo", "HotelName" or "Status"
                    // key makes getBoolean or getString throw JSONException, which leaves byGetMsg
                    // at 0.
                    Boolean b=jsonObj.getBoolean("Error");
                    if (b==false){
                        String CheckID = jsonObj.getString("CheckinID");
                        hotelCode = jsonObj.getString("HotelCode");
                        logoName = jsonObj.getString("Logo");
                        hotelName = jsonObj.getString("HotelName");
                        status = jsonObj.getString("Status");
                        // These statics are set whenever "Error" is false, even when Status later
                        // fails the "True" test in onPostExecute.
                        AppConfig.CHECKIN = CheckID;
                        AppConfig.HOTEL_CODE = hotelCode;
                        AppConfig.LOGONAME = logoName;
                        AppConfig.HOTELNAME = hotelName;

                        byGetMsg = 1;
                    }

                }

            } catch (IOException e) {
                // Both exception types are printed and swallowed, so the caller sees only the 0
                // result.
                e.printStackTrace();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return byGetMsg;
        }


        @Override
        protected void onPostExecute(Integer byGetMsg) {
            // A result of 1 requires an HTTP 200 and "Error": false, and then only the exact,
            // case-sensitive Status "True" proceeds. Another Status, such as a check-in not yet
            // active, any other code, an I/O error or malformed JSON land in the failure branch.
            if (byGetMsg == 1 && status.equals("True")) {
                barProgressDialog.dismiss();
                Intent intent = new Intent(CheckinActivity.this, WelcomeScreenActivity.class);
                intent.putExtra("hotelCode", hotelCode);
                intent.putExtra("checkIN", string);
                intent.putExtra("logoName", logoName);
                intent.putExtra("hotelName", hotelName);
                startActivity(intent);
                finish();
            }
            else
            {

                barProgressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Check your id", Toast.LENGTH_SHORT).show();

                // This branch runs for typed and stored ids alike, so a network failure also calls
                // db.deleteCheckin.
                db.deleteCheckin();
                toolbar_title.setVisibility(View.VISIBLE);
                checkIn.setVisibility(View.VISIBLE);
                bCheckIn.setVisibility(View.VISIBLE);
                bLogout.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
    }


    /**
     * Callback will be triggered when there is change in
     * network connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Uses the same rule as the manual check, showing a snackbar only when the connection is
        // lost.
        showSnack(isConnected);
    }

}
