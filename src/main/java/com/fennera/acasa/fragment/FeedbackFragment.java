/*
 * Builds the feedback form and holds send, the posting helper that ComplaintFragment also uses. On
 * Send, the rating, comment, hotel code from the "mCode" argument, the shared AppConfig.CHECKIN
 * value and the stored user's uid go into a JSON body. send posts the body to AppConfig.LOGIN with
 * the API name appended, through the app-wide Volley queue, and shows the reply as a toast.
 */
package com.fennera.acasa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fennera.acasa.R;
import com.fennera.acasa.app.AppConfig;
import com.fennera.acasa.app.AppController;
import com.fennera.acasa.helper.SQLiteHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A rating and a comment on the hotel, sent to FeedbackAPI; the server's msg is shown.
 */
public class FeedbackFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        final RatingBar rating = (RatingBar) view.findViewById(R.id.rating);
        final EditText comment = (EditText) view.findViewById(R.id.et_comment);
        view.findViewById(R.id.bSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject params = new JSONObject();
                try {
                    params.put("HotelCode", getArguments().getString("mCode"));
                    // Unlike ComplaintFragment, the check-in id comes from the shared
                    // AppConfig.CHECKIN field, not from the arguments, so it is whatever value was
                    // last stored there.
                    params.put("CheckInId", AppConfig.CHECKIN);
                    params.put("Userid", new SQLiteHandler(getActivity()).getUserDetails().get("uid"));
                    // The cast drops the fraction: a rating of 3.5 stars is sent as 3.
                    params.put("Rating", (int) rating.getRating());
                    params.put("Comment", comment.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                send(FeedbackFragment.this, "FeedbackAPI", params);
            }
        });
        return view;
    }

    /**
     * Posts the form and shows the server's msg, or the network error.
     */
    static void send(final Fragment fragment, String api, JSONObject params) {
        // The endpoint is plain concatenation, for example AppConfig.LOGIN + "FeedbackAPI", so api
        // is a path name with no separator of its own.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.LOGIN + api, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString gives an empty string when the reply has no msg, so an empty
                        // toast appears instead of an exception.
                        Toast.makeText(fragment.getActivity(), response.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null" instead of
                // passing null to makeText.
                Toast.makeText(fragment.getActivity(), String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
        // Goes on the application-wide queue, so the request is not tied to this fragment's view.
        AppController.getInstance().addToRequestQueue(request);
    }
}
