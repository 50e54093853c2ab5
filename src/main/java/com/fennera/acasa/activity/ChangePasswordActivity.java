/*
 * Sends a new password for the phone number passed in the "phoneNo" extra to the server. The reset
 * button hands the phone and the typed password to PasswordResetTask, which builds a JSON POST and
 * adds it to the AppController request queue. The reply decides whether the user is sent to
 * LoginActivity. The back button returns to LoginActivity without sending anything.
 */
package com.fennera.acasa.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fennera.acasa.R;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    private static String TAG = ChangePasswordActivity.class.getSimpleName();
    Button btnForgetBack;
    Button btnReset;
    EditText newpassword;
    /**
     * Phone number from the launching intent, sent as PhoneNo with every reset request.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Change Password");
        Intent intent = getIntent();
        // getExtras() must be non-null, so starting this activity without extras throws.
        this.phone = intent.getExtras().getString("phoneNo");
        Toast.makeText(getApplicationContext(), this.phone, Toast.LENGTH_LONG).show();
        this.btnForgetBack = (Button) findViewById(R.id.backForget);
        this.btnReset = (Button) findViewById(R.id.btnReset);
        this.newpassword = (EditText) findViewById(R.id.newPassword);
        this.btnForgetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                ChangePasswordActivity.this.startActivity(intent);
                // finish removes this screen, so Back from the login screen does not return here.
                ChangePasswordActivity.this.finish();
            }
        });
        this.btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = ChangePasswordActivity.this.newpassword.getText().toString();
                PasswordResetTask passwordResetTask = new PasswordResetTask();
                // Argument order matters: doInBackground reads the phone at index 0 and the
                // password at index 1.
                passwordResetTask.execute(ChangePasswordActivity.this.phone, pass);
            }
        });
    }

    /**
     * Only builds and queues the request; the HTTP call runs on Volley's threads, so
     * doInBackground returns at once. The result arrives in the listeners, which Volley calls on
     * the main thread, so the toasts and startActivity there are allowed.
     */
    public class PasswordResetTask extends AsyncTask<String, Void, Void> {
        public PasswordResetTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            // The request goes through the app's shared queue, so this one's threads are stopped.
            Volley.newRequestQueue(ChangePasswordActivity.this.getApplicationContext()).stop();
            String ResetURL = AppConfig.LOGIN + "FrgtPswrdAPI";
            JSONObject passwordResetRequest = new JSONObject();
            try {
                passwordResetRequest.put("Password", params[1]);
                passwordResetRequest.put("PhoneNo", params[0]);
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, ResetURL, passwordResetRequest, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Password Reset", response.toString());
                        try {
                            // A missing Error key throws JSONException, which is only logged; when
                            // Error is true nothing is shown to the user.
                            boolean error = response.getBoolean("Error");
                            if (!error) {
                                Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                // This activity is not finished, so it stays under the login
                                // screen.
                                ChangePasswordActivity.this.startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(ChangePasswordActivity.TAG, "Error: " + error.getMessage());
                        // Network and server failures are logged and shown as a short toast with
                        // the error's message.
                        Toast.makeText(ChangePasswordActivity.this.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
                AppController.getInstance().addToRequestQueue(jsonObjReq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
