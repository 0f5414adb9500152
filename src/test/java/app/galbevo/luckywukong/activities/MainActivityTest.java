/*
 * Checks the splash screen, MainActivity. It registers the Firebase push token with the backend
 * and then opens BeforeLoginActivity, and it goes on even when registration fails. Back followed
 * by destroy opens nothing and registers nothing. Started from a notification, it shows the
 * message in a dialog and starts splashTread only after the neutral button.
 */
package app.galbevo.luckywukong.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import app.galbevo.luckywukong.BackendTest;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {

    @Test
    public void splashRegistersPushTokenThenOpensStartScreen() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Right after setup the splash has not opened anything yet; it waits first.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        waitUntil(splash::isFinishing);
        next(splash, BeforeLoginActivity.class);
        // Exactly one registration reached the backend, carrying the device's current token.
        assertEquals(Collections.singletonList(FirebaseInstanceId.getInstance().getToken()), backend.pushTokens());
    }

    @Test
    public void splashGoesOnWhenRegistrationFails() throws Exception {
        backend.stop();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();

        waitUntil(splash::isFinishing);
        next(splash, BeforeLoginActivity.class);
    }

    @Test
    public void backDuringSplashOpensNothing() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity splash = controller.get();
        splash.onBackPressed();
        // Destroys the splash while its thread may still be waiting.
        controller.pause().stop().destroy();

        // The second of real time after the thread ends gives any late request time to reach the
        // backend before the two checks below.
        waitUntil(() -> !splash.splashTread.isAlive());
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(backend.pushTokens().isEmpty());
    }

    @Test
    public void notificationHoldsSplashUntilOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isFromNotification", true).putExtra("notiMessage", "Bonus week starts today");
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bonus week starts today", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No splash thread exists while the dialog is up.
        assertNull(splash.splashTread);

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNotNull(splash.splashTread);
        assertTrue(splash.splashTread.isAlive());
        // Stops the still-running thread so that it opens nothing after the test ends.
        splash.splashTread.interrupt();
    }

}
