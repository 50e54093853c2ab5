/*
 * Builds a complaint form whose Send button puts the hotel code and check-in id from the fragment
 * arguments ("mCode" and "checkin"), the stored user's uid and the typed text into one JSON body.
 * It then hands the body to FeedbackFragment.send for posting. The arguments must be attached
 * before Send is pressed, because getArguments is read on every press.
 */
package com.fennera.acasa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fennera.acasa.R;
import com.fennera.acasa.helper.SQLiteHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A complaint for the hotel, sent to ComplaintAPI with the check-in; the server's msg is shown.
 */
public class ComplaintFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complaint, container, false);
        final EditText complaint = (EditText) view.findViewById(R.id.et_complaint);
        view.findViewById(R.id.bSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject params = new JSONObject();
                try {
                    params.put("HotelCode", getArguments().getString("mCode"));
                    params.put("CheckInId", getArguments().getString("checkin"));
                    // With no stored user, getUserDetails returns an empty map and uid is null;
                    // JSONObject.put with null removes the key, so the body then has no Userid.
                    params.put("Userid", new SQLiteHandler(getActivity()).getUserDetails().get("uid"));
                    params.put("Complaint", complaint.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FeedbackFragment.send(ComplaintFragment.this, "ComplaintAPI", params);
            }
        });
        return view;
    }
}
