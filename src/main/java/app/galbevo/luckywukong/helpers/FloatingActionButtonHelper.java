/*
 * Wires a screen's floating button to open the support link from resources in whatever app handles
 * ACTION_VIEW for it.
 */
package app.galbevo.luckywukong.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.galbevo.luckywukong.R;

public class FloatingActionButtonHelper {

    /** Makes a tap on the button with this id open the support contact link. */
    public static void setUpFAB(final Activity activity, int id) {
        // The id must already be in the activity's layout, so this runs after setContentView.
        activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.support_link))));
            }
        });
    }

}
