/*
 * Checks the start screen's sign-in paths against the test backend. Without a saved token the
 * screen shows the login tab at once. With a saved token it asks the backend: acceptance opens
 * AfterLoginActivity, refusal clears the preferences, and no answer keeps them and shows login. It
 * also checks the sign-in form's toasts for an empty field, a wrong password and no answer.
 */
package app.galbevo.luckywukong.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import app.galbevo.luckywukong.BackendTest;
import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.fragments.LoginFragment;
import app.galbevo.luckywukong.helpers.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BeforeLoginActivityTest extends BackendTest {

    private static BeforeLoginActivity start() {
        return Robolectric.buildActivity(BeforeLoginActivity.class).setup().get();
    }

    /**
     * Saves a token and a username before the screen is built, so the screen finds a session when
     * it starts. It returns the unbuilt controller, so each test picks its own lifecycle steps.
     */
    private static ActivityController<BeforeLoginActivity> withSession(String token) {
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        PreferenceHelper.putString(Constant.TOKEN_KEY, token);
        PreferenceHelper.putString(Constant.USERNAME_KEY, "demo");
        return Robolectric.buildActivity(BeforeLoginActivity.class);
    }

    private static void signIn(BeforeLoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(username);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_sign_in).performClick();
        // Runs what the click posted; the backend's answer still needs waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void withoutSessionShowsLoginTabAtOnce() {
        BeforeLoginActivity activity = start();

        assertTrue(shown(activity) instanceof LoginFragment);
        assertTrue(activity.findViewById(R.id.btn_login).isSelected());
        // No dialog was ever created, so no session check started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signInAnswersEmptyFieldWrongPasswordAndNoAnswer() throws Exception {
        BeforeLoginActivity activity = start();

        signIn(activity, "demo", "");
        // The empty-field toast is there at once, without waitUntil, because no request was sent.
        assertEquals(string(R.string.empty_field), ShadowToast.getTextOfLatestToast());

        signIn(activity, "demo", "wrong");
        waitUntil(() -> string(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in must leave no token behind.
        assertFalse(PreferenceHelper.containsKey(Constant.TOKEN_KEY));

        // With the server stopped the same sign-in fails for lack of an answer, and the screen
        // must stay open.
        backend.stop();
        signIn(activity, "demo", "demo1234");
        waitUntil(() -> string(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signInSavesSessionThatTheStartScreenAccepts() throws Exception {
        BeforeLoginActivity activity = start();
        signIn(activity, "demo", "demo1234");
        // demo with demo1234 is a sign-in that the backend accepts, and success closes this
        // screen.
        waitUntil(activity::isFinishing);
        next(activity, AfterLoginActivity.class);

        // A fresh start screen reads the token just saved, checks it and goes straight on to
        // AfterLoginActivity.
        BeforeLoginActivity again = start();
        waitUntil(again::isFinishing);
        next(again, AfterLoginActivity.class);
    }

    @Test
    public void refusedSessionClearsPreferences() throws Exception {
        // The token "expired" is refused, so the test expects both keys cleared, the session error
        // toast and the progress dialog dismissed.
        BeforeLoginActivity activity = withSession("expired").setup().get();

        waitUntil(() -> shown(activity) instanceof LoginFragment);
        assertEquals(string(R.string.session_error), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceHelper.containsKey(Constant.TOKEN_KEY));
        assertFalse(PreferenceHelper.containsKey(Constant.USERNAME_KEY));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backendDownShowsLoginAndKeepsPreferences() throws Exception {
        backend.stop();
        // backend.login still yields a token with the server stopped, so the check fails only for
        // lack of an answer, and the saved session must survive.
        BeforeLoginActivity activity = withSession(backend.login("demo", "demo1234")).setup().get();

        waitUntil(() -> shown(activity) instanceof LoginFragment);
        assertTrue(PreferenceHelper.containsKey(Constant.TOKEN_KEY));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void answerWhileAwayShowsLoginOnReturn() throws Exception {
        backend.stop();
        // The screen is stopped before the failed check comes back. The test waits for the dialog
        // to close, then brings the screen back and expects the login tab to be showing.
        ActivityController<BeforeLoginActivity> controller = withSession(backend.login("demo", "demo1234")).create().start().resume().pause().stop();

        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(controller.get()) instanceof LoginFragment);
    }

}
