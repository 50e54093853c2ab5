/*
 * Reads the stored user through SQLiteHandler once, when the view is built, and fills the name,
 * phone and email fields; later changes are not picked up until the view is rebuilt.
 */
package com.fennera.acasa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennera.acasa.R;
import com.fennera.acasa.helper.SQLiteHandler;

import java.util.HashMap;

/**
 * Shows the logged-in user's stored details.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // With no stored user the map is empty, so each get returns null and the fields show no
        // text.
        HashMap<String, String> user = new SQLiteHandler(getActivity()).getUserDetails();
        ((TextView) view.findViewById(R.id.profile_name)).setText(user.get("name"));
        ((TextView) view.findViewById(R.id.profile_phone)).setText(user.get("phone"));
        ((TextView) view.findViewById(R.id.profile_email)).setText(user.get("email"));
        return view;
    }
}
