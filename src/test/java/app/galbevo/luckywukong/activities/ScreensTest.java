/*
 * Drives both screens, BeforeLoginActivity and AfterLoginActivity, through what they share. Each
 * screen has one tab of its own, login or user, plus the four tabs in SHARED_TABS, each showing
 * the fragment at the same index of SHARED_FRAGMENTS. The tests tap every tab, watch the jackpot
 * image alternate frames and its figure rise, and follow the notice ticker as it alternates with
 * jackpot lines. They also check that a guest's play button opens login and that closing a screen
 * empties its three handlers.
 */
package app.galbevo.luckywukong.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.galbevo.luckywukong.BackendTest;
import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.fragments.AboutUsFragment;
import app.galbevo.luckywukong.fragments.GameLobbyMainFragment;
import app.galbevo.luckywukong.fragments.LoginFragment;
import app.galbevo.luckywukong.fragments.NewsFragment;
import app.galbevo.luckywukong.fragments.ProfileFragment;
import app.galbevo.luckywukong.fragments.Result4DMainFragment;
import app.galbevo.luckywukong.helpers.PreferenceHelper;

import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What both screens share: the tab bar, the jackpot and notice tickers, the lobby and the
 * floating button.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends BackendTest {

    /**
     * Must stay aligned index by index with SHARED_FRAGMENTS: tab i shows fragment i.
     */
    private static final int[] SHARED_TABS = {R.id.btn_games, R.id.btn_4d, R.id.btn_news, R.id.btn_about_us};
    private static final Class<?>[] SHARED_FRAGMENTS = {GameLobbyMainFragment.class, Result4DMainFragment.class, NewsFragment.class, AboutUsFragment.class};

    private static BeforeLoginActivity startBefore() {
        return Robolectric.buildActivity(BeforeLoginActivity.class).setup().get();
    }

    private static AfterLoginActivity startAfter() {
        // Only the username is saved, with no token, which is enough for the profile tab to show
        // "demo".
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        PreferenceHelper.putString(Constant.USERNAME_KEY, "demo");
        return Robolectric.buildActivity(AfterLoginActivity.class).setup().get();
    }

    private static void idleFor(long millis) {
        // Moves the paused main looper's clock forward and runs everything due; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(FragmentActivity activity, int switcher) {
        // Reads the text view that the switcher currently displays.
        return ((TextView) ((TextSwitcher) activity.findViewById(switcher)).getCurrentView()).getText().toString();
    }

    /** Taps each tab, the first one given being the screen's own, then the floating button. */
    private static void assertTabsAndButton(FragmentActivity activity, int firstTab, Class<?> firstFragment) {
        // i = -1 stands for the screen's own tab, so one loop covers it and then the four shared
        // tabs.
        for (int i = -1; i < SHARED_TABS.length; i++) {
            int tab = i < 0 ? firstTab : SHARED_TABS[i];
            activity.findViewById(tab).performClick();
            idleFor(0);
            Fragment fragment = shown(activity);
            assertSame(i < 0 ? firstFragment : SHARED_FRAGMENTS[i], fragment.getClass());
            assertTrue(activity.findViewById(tab).isSelected());
            // Exactly one of the five tabs is selected after each tap.
            assertEquals(1, selectedTabs(activity, firstTab));

            // A second tap on the selected tab must keep the same fragment instance rather than
            // replace it.
            activity.findViewById(tab).performClick();
            idleFor(0);
            assertSame(fragment, shown(activity));
        }

        activity.findViewById(R.id.fab).performClick();
        // The floating button must have started ACTION_VIEW on the support link.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.support_link), intent.getDataString());
    }

    private static int selectedTabs(FragmentActivity activity, int firstTab) {
        int selected = activity.findViewById(firstTab).isSelected() ? 1 : 0;
        for (int tab : SHARED_TABS)
            selected += activity.findViewById(tab).isSelected() ? 1 : 0;
        return selected;
    }

    @Test
    public void tabsBeforeSignIn() {
        assertTabsAndButton(startBefore(), R.id.btn_login, LoginFragment.class);
    }

    @Test
    public void tabsAfterSignInShowTheLobbyFirstAndTheUsersProfile() {
        AfterLoginActivity activity = startAfter();
        assertSame(GameLobbyMainFragment.class, shown(activity).getClass());
        assertTrue(activity.findViewById(R.id.btn_games).isSelected());

        assertTabsAndButton(activity, R.id.btn_user, ProfileFragment.class);
        activity.findViewById(R.id.btn_user).performClick();
        idleFor(0);
        assertEquals("demo", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
    }

    private static void assertJackpotTicks(FragmentActivity activity) {
        ImageView image = activity.findViewById(R.id.iv_jackpot);
        String figure = text(activity, R.id.tv_jackpot);
        // The figure reads "RM", a space and six digits split by a comma, such as "RM 123,456".
        assertTrue(figure, figure.matches("RM \\d{3},\\d{3}"));
        Drawable.ConstantState frame = image.getDrawable().getConstantState();

        // The image must show another frame 300 ms on and the first frame again at 600 ms.
        idleFor(300);
        assertNotEquals(frame, image.getDrawable().getConstantState());
        idleFor(300);
        assertEquals(frame, image.getDrawable().getConstantState());

        // Three seconds in all after the first read, the figure must be larger. Digits are
        // compared with "RM" and the comma stripped, so "RM 123,456" counts as 123456.
        idleFor(2400);
        String risen = text(activity, R.id.tv_jackpot); 
        assertTrue(risen, Integer.parseInt(risen.replaceAll("\\D", "")) > Integer.parseInt(figure.replaceAll("\\D", "")));
    }

    @Test
    public void jackpotTickerOnBothScreens() {
        assertJackpotTicks(startBefore());
        assertJackpotTicks(startAfter());
    }

    /** The lobby's notice, then a jackpot line; a new notice restarts the one loop. */
    private static void assertNoticeTicker(FragmentActivity activity, Consumer<String> setNoticeString) throws Exception {
        // A jackpot line is seven asterisks, three or four digits, a space, then jackpot_message
        // with an amount made of digits and commas.
        String jackpotLine = "\\*{7}\\d{3,4} " + activity.getString(R.string.jackpot_message, "[\\d,]+");
        // "Daily bonus" must come from the lobby's notice request to the test backend.
        waitUntil(() -> text(activity, R.id.tv_marquee).contains("Daily bonus"));
        // Five seconds on, the ticker must have moved from the notice to a jackpot line.
        idleFor(5000);
        assertTrue(text(activity, R.id.tv_marquee).matches(jackpotLine));

        setNoticeString.accept("Second");
        idleFor(5000);
        // Five seconds after the new notice, the ticker may or may not be showing it, depending on
        // where the restarted loop stands. Five seconds later it must show the opposite, which
        // proves notice and jackpot lines still alternate.
        boolean notice = text(activity, R.id.tv_marquee).equals("Second");
        idleFor(5000);
        assertNotEquals(notice, text(activity, R.id.tv_marquee).equals("Second"));
    }

    @Test
    public void noticeTickerOnBothScreens() throws Exception {
        BeforeLoginActivity before = startBefore();
        // This screen opens on the login tab, so the lobby tab is tapped to start the notice
        // request.
        before.findViewById(R.id.btn_games).performClick();
        assertNoticeTicker(before, before::setNoticeString);

        AfterLoginActivity after = startAfter();
        // This screen opens on the lobby, so no tap is needed.
        assertNoticeTicker(after, after::setNoticeString);
    }

    @Test
    public void guestPlayOpensLoginTab() {
        BeforeLoginActivity activity = startBefore();
        activity.findViewById(R.id.btn_games).performClick();
        idleFor(0);
        activity.findViewById(R.id.btn_play).performClick();
        idleFor(0);

        assertSame(LoginFragment.class, shown(activity).getClass());
        assertTrue(activity.findViewById(R.id.btn_login).isSelected());
        // Play's switch to login must also move the selection, leaving exactly one tab selected.
        assertEquals(1, selectedTabs(activity, R.id.btn_login));
    }

    private static void assertStopped(Handler... tickers) {
        for (Handler ticker : tickers)
            assertFalse(ticker.hasMessagesOrCallbacks());
    }

    @Test
    public void tickersStopWhenEitherScreenCloses() {
        ActivityController<BeforeLoginActivity> before = Robolectric.buildActivity(BeforeLoginActivity.class).setup();
        // Gives the notice ticker something to show before the screen closes.
        before.get().setNoticeString("Notice");
        before.pause().stop().destroy();
        // After destroy none of the three handlers may hold messages or callbacks, so no ticker
        // goes on running for a closed screen.
        assertStopped(before.get().handler, before.get().jackpotHandler, before.get().noticeHandler);

        ActivityController<AfterLoginActivity> after = Robolectric.buildActivity(AfterLoginActivity.class).setup();
        after.get().setNoticeString("Notice");
        after.pause().stop().destroy();
        assertStopped(after.get().handler, after.get().jackpotHandler, after.get().noticeHandler);
    }

}
