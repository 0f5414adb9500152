/*
 * Small UI helpers: showShort shows a brief toast, and showProgressDialog builds a loading dialog
 * without showing it.
 */
package app.galbevo.luckywukong.helpers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import app.galbevo.luckywukong.R;

public class ToastHelper {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A progress dialog that the caller shows and dismisses. */
    public static Dialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        // Back or a tap outside cannot close it; only the caller's dismiss does.
        dialog.setCancelable(false);
        return dialog;
    }

}
