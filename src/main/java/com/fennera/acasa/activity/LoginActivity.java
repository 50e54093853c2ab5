/*
 * Either resumes a stored session or checks typed credentials against LoginAPI. When
 * SessionManager reports a login, the stored uid becomes AppConfig.USERID and CheckinActivity
 * opens at once. Otherwise the login button checks the fields and checkLogin posts them. A
 * successful reply replaces the stored user, marks the session as logged in and sets
 * AppConfig.USERID before moving on. The forgot button opens ChangePasswordActivity with whatever
 * phone is typed.
 */
package com.fennera.acasa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fennera.acasa.R;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.app.AppController;
import com.fennera.acasa.helper.SQLiteHandler;
import com.fennera.acasa.helper.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: logs the guest in with phone and password, or goes straight on when the session
 * is still open.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText inputPhone;
    private EditText inputPassword;
    private SessionManager session;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText("LOGIN");
        inputPhone = (EditText) findViewById(R.id.phone);
        inputPassword = (EditText) findViewById(R.id.password);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        Button btnLinkToForgot = (Button) findViewById(R.id.btnLinkToForgot);

        // Both helpers must exist before the session check below, which reads the stored user's
        // uid.
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        // AppConfig.USERID is static, and DeliveryActivity falls back to it when no e-menu row
        // exists. The early return skips wiring buttons on a screen that is already finishing.
        if (session.isLoggedIn()) {
            AppConfig.USERID = db.getUserDetails().get("uid");
            startActivity(new Intent(LoginActivity.this, CheckinActivity.class));
            finish();
            return;
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input of only spaces count as empty, which shows the prompt
                // instead of sending a request.
                String phone = inputPhone.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();
                if (phone.isEmpty() || password.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter the credentials!", Toast.LENGTH_LONG).show();
                } else {
                    checkLogin(phone, password);
                }
            }
        });
        btnLinkToForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
                // Passes the trimmed phone as phoneNo; it may be an empty string.
                intent.putExtra("phoneNo", inputPhone.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    /**
     * Sends PhoneNo and Password as a JSON POST body. The reply decides between storing the user
     * and showing error_msg.
     */
    private void checkLogin(String phone, String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("PhoneNo", phone);
            params.put("Password", password);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whatever fields
            // were put.
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.LOGIN + "LoginAPI", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean throws when Error is missing or not a boolean. That lands
                            // in the catch below, which shows a Json error toast instead of
                            // logging in.
                            if (!response.getBoolean("Error")) {
                                String uid = response.getString("UserID");
                                // The old users are cleared first, so the newly added user
                                // replaces any earlier one.
                                db.deleteUsers();
                                db.addUser(uid, response.getString("Name"), response.getString("PhoneNo"),
                                        response.getString("Email"));
                                // The session flag and USERID are set before CheckinActivity
                                // starts, so a relaunch takes the early path in onCreate. finish
                                // keeps the back button from returning here.
                                session.setLogin(true);
                                AppConfig.USERID = uid;
                                startActivity(new Intent(LoginActivity.this, CheckinActivity.class));
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("error_msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null message is shown as "null" rather than throwing.
                Toast.makeText(getApplicationContext(), String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
