/*
 * Inflates the profile layout and, once ButterKnife has bound tvUsername, fills it with the
 * username that LoginFragment saved under USERNAME_KEY.
 */
package app.galbevo.luckywukong.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.helpers.PreferenceHelper;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Shows the signed-in user's name.
 */
public class ProfileFragment extends Fragment {

    @Bind(R.id.tv_username) TextView tvUsername;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        // Read on each view creation. With nothing saved, getString gives null, and the TextView
        // shows empty text.
        tvUsername.setText(PreferenceHelper.getString(Constant.USERNAME_KEY));
        return view;
    }

}
