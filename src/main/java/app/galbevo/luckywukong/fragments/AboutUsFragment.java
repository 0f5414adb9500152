/*
 * Shows the fixed about-us layout, inflated without attaching it to the container, since the
 * fragment manager adds the returned view itself.
 */
package app.galbevo.luckywukong.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.galbevo.luckywukong.R;

public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }

}
