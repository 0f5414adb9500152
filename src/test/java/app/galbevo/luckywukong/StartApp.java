/*
 * Starts the app the way a launcher would. It asks the package manager for the launch intent,
 * builds that activity, waits for it to finish and follows it to BeforeLoginActivity, then prints
 * that screen. print walks the view tree depth first, skipping any view that is not visible
 * together with its children, and writes each TextView's class, resource id, text and hint.
 */
package app.galbevo.luckywukong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.galbevo.luckywukong.activities.BeforeLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here (the README's start command): with the backend
 * stand-in running on this machine, the manifest's launcher activity starts, the splash goes on to
 * the start screen, and what shows there is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest, so the test needs no compile-time reference to
        // the launcher class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + "; the splash waits 3.5 s.");

        // The splash closes itself once it has opened the next screen, and next then checks which
        // screen that was.
        waitUntil(splash::isFinishing);
        Activity screen = next(splash, BeforeLoginActivity.class);
        System.out.println("Now showing " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A view without an id prints no id part. An EditText is a TextView too, so its hint
            // shows in brackets.
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            String hint = textView.getHint() == null ? "" : " [" + textView.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + id + ": " + textView.getText() + hint);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

}
