/*
 * Drives the pre-login screen, where a row of five tab buttons swaps fragments into the content
 * area. Three main-thread Handler loops run at the same time: a jackpot counter, a blinking
 * jackpot image and a notice ticker. On creation, a stored token is sent for a server check. If
 * the server accepts it, AfterLoginActivity opens and this screen closes; otherwise the
 * preferences are cleared and the login fragment shows. Without a stored token, the login fragment
 * shows at once. The loops share the counter and two flags, and they keep reposting themselves
 * until onDestroy clears their handlers.
 */
package app.galbevo.luckywukong.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.controllers.ApiClient;
import app.galbevo.luckywukong.controllers.ApiInterface;
import app.galbevo.luckywukong.entities.TokenValidEntity;
import app.galbevo.luckywukong.fragments.AboutUsFragment;
import app.galbevo.luckywukong.fragments.GameLobbyMainFragment;
import app.galbevo.luckywukong.fragments.LoginFragment;
import app.galbevo.luckywukong.fragments.NewsFragment;
import app.galbevo.luckywukong.fragments.Result4DMainFragment;
import app.galbevo.luckywukong.helpers.FloatingActionButtonHelper;
import app.galbevo.luckywukong.helpers.LanguageHelper;
import app.galbevo.luckywukong.helpers.PreferenceHelper;
import app.galbevo.luckywukong.helpers.Sha1Helper;
import app.galbevo.luckywukong.helpers.ToastHelper;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BeforeLoginActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.btn_login) RelativeLayout btnLogin;
    @Bind(R.id.btn_games) RelativeLayout btnGameLobby;
    @Bind(R.id.btn_4d) RelativeLayout btn4dResults;
    @Bind(R.id.btn_news) RelativeLayout btnNews;
    @Bind(R.id.btn_about_us) RelativeLayout btnAboutUs;
    @Bind(R.id.tv_marquee) TextSwitcher tvMarquee;
    @Bind(R.id.tv_jackpot) TextSwitcher tvJackpot;
    @Bind(R.id.iv_jackpot) ImageView ivJackpot;
    private FragmentManager fm;
    /**
     * Children for the two TextSwitchers, which need two child views to swap between; setText
     * writes into the hidden child and animates it in.
     */
    private TextView tvJackpot2, tvJackpot3, tvNotice1, tvNotice2;
    private ApiInterface apiService;
    private Dialog pd;
    /**
     * Set only in setNoticeString, just before the ticker loop that reads it is started.
     */
    private String noticeText;
    /**
     * handler drives the counter, jackpotHandler the image blink and noticeHandler the ticker; all
     * are created on the main thread, so their runnables may touch views.
     */
    public Handler handler, jackpotHandler, noticeHandler;
    /**
     * shouldBeJackpot starting false makes the first ticker pass show the notice; jackpotStatus
     * starting true makes the first blink show new_jackpot_2.
     */
    private boolean shouldBeJackpot = false, jackpotStatus = true;
    private FrameLayout.LayoutParams layoutParams;

    private DecimalFormat decimalFormat;
    /**
     * Counter shown in tvJackpot: starts between 100000 and 209999 and grows by 100 to 1199 every
     * 3 seconds.
     */
    private int startingJackpot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_b4_login);
        ButterKnife.bind(this);
        // Selects the login tab up front, matching the login fragment that both startup branches
        // below end with unless the token is accepted.
        btnLogin.setSelected(true);

        tvJackpot2 = new TextView(this);
        tvJackpot2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        tvJackpot2.setTextColor(getResources().getColor(R.color.colorWhite));
        tvJackpot2.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));
        tvJackpot2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp22));
        tvJackpot2.setTextColor(getResources().getColor(R.color.colorJackpotText));
        tvJackpot2.setGravity(Gravity.CENTER);

        tvJackpot3 = new TextView(this);
        tvJackpot3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        tvJackpot3.setTextColor(getResources().getColor(R.color.colorWhite));
        tvJackpot3.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));
        tvJackpot3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp22));
        tvJackpot3.setTextColor(getResources().getColor(R.color.colorJackpotText));
        tvJackpot3.setGravity(Gravity.CENTER);

        tvJackpot.setInAnimation(this, R.anim.slide_down);
        tvJackpot.setOutAnimation(this, R.anim.slide_up);
        tvJackpot.addView(tvJackpot2);
        tvJackpot.addView(tvJackpot3);

        // Groups thousands, so 123456 is shown as "RM 123,456" where the default locale groups
        // with commas.
        decimalFormat = new DecimalFormat("#,###");

        handler = new Handler();
        // Must be set before updateJackpot, whose first run is posted with zero delay and reads
        // this value.
        startingJackpot = getStartingJackpot();

        jackpotHandler = new Handler();
        // Both loops start now and run until onDestroy removes their callbacks.
        updateJackpot();
        flashJackpot();

        // One LayoutParams object is shared by both notice views.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        tvNotice1 = new TextView(this);
        tvNotice2 = new TextView(this);
        tvNotice1.setTextColor(getResources().getColor(R.color.colorWhite));
        tvNotice2.setTextColor(getResources().getColor(R.color.colorWhite));
        tvNotice1.setTypeface(null, Typeface.BOLD);
        tvNotice2.setTypeface(null, Typeface.BOLD);
        tvNotice1.setLayoutParams(layoutParams);
        tvNotice2.setLayoutParams(layoutParams);
        tvNotice1.setGravity(Gravity.CENTER);
        tvNotice2.setGravity(Gravity.CENTER);

        tvMarquee.setInAnimation(this, R.anim.slide_down);
        tvMarquee.setOutAnimation(this, R.anim.slide_up);
        tvMarquee.addView(tvNotice1);
        tvMarquee.addView(tvNotice2);

        // The notice loop is not started here; it begins only when setNoticeString is called.
        noticeHandler = new Handler();

        fm = getSupportFragmentManager();
        // Must run before the containsKey check below reads stored preferences.
        PreferenceHelper.init(this);

        apiService = ApiClient.getClient().create(ApiInterface.class);

        // With a token, content_layout stays empty until the server replies, and the progress
        // dialog covers that wait.
        if (PreferenceHelper.containsKey(Constant.TOKEN_KEY))
            checkToken(); // To check whether the token still exist or not first
        else
            fm.beginTransaction().replace(R.id.content_layout, new LoginFragment(), "LOGIN").commit();

        btnLogin.setOnClickListener(this);
        btn4dResults.setOnClickListener(this);
        btnGameLobby.setOnClickListener(this);
        btnNews.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);

        FloatingActionButtonHelper.setUpFAB(this, R.id.fab);
    }

    // Check whether the token still exist or not and login with proper token
    private void checkToken() {

        // The dialog stays up until one of the two callbacks dismisses it.
        pd = ToastHelper.showProgressDialog(this);
        pd.show();

        // Supplies the "millis" and "secret" values that are sent with the request.
        Map<String, String> secretMap = Sha1Helper.getSecret();

        Log.d("Robin", "Header = " + Constant.getHeader());
        Log.d("Robin", "Millis = " + secretMap.get("millis"));
        Log.d("Robin", "Agent = " + Constant.getAgent());
        Log.d("Robin", "Languege = " + LanguageHelper.getCurrentLanguage());

        // Retrofit runs the call in the background and delivers the callbacks on the main thread,
        // so they can touch the dialog and fragments directly.
        Call<TokenValidEntity> tokenCheck = apiService.checkToken(Constant.getHeader(), secretMap.get("millis"), secretMap.get("secret"), Constant.getAgent(), LanguageHelper.getCurrentLanguage());
        tokenCheck.enqueue(new Callback<TokenValidEntity>() {

            @Override
            public void onResponse(Call<TokenValidEntity>call, Response<TokenValidEntity> response) {

                // Checked first because the dialog may already be gone, and dismiss is only needed
                // while it shows.
                if (pd != null && pd.isShowing())
                    pd.dismiss();

                // Any successful HTTP status counts as a valid token; the response body is not
                // read.
                if (response.isSuccessful()) {
                    Intent i = new Intent(BeforeLoginActivity.this, AfterLoginActivity.class);
                    startActivity(i);
                    BeforeLoginActivity.this.finish();
                }
                else {
                    ToastHelper.showShort(BeforeLoginActivity.this, getResources().getString(R.string.session_error));
                    // Clearing the preferences means the next onCreate finds no TOKEN_KEY and
                    // shows the login fragment without a server check.
                    PreferenceHelper.clearAll();
                    // commitAllowingStateLoss because the reply may arrive after the activity
                    // saved its state, where a plain commit throws IllegalStateException.
                    fm.beginTransaction().replace(R.id.content_layout, new LoginFragment(), "LOGIN").commitAllowingStateLoss();
                }

            }

            @Override
            public void onFailure(Call<TokenValidEntity>call, Throwable t) {

                if (pd != null && pd.isShowing())
                    pd.dismiss();

                // A network failure keeps the stored token, unlike the error branch, so the check
                // is tried again the next time this activity is created.
                fm.beginTransaction().replace(R.id.content_layout, new LoginFragment(), "LOGIN").commitAllowingStateLoss();

            }
        });
    }

    @Override
    public void onClick(View view) {

        // Every tab is deselected and the matching case reselects the clicked view, so one tab
        // ends up selected.
        btnLogin.setSelected(false);
        btnGameLobby.setSelected(false);
        btn4dResults.setSelected(false);
        btnNews.setSelected(false);
        btnAboutUs.setSelected(false);

        switch(view.getId()) {

            case R.id.btn_games:

                // The tag lookup skips the replace when this fragment is already visible, so
                // tapping the current tab does not rebuild it; the cast relies on each tag being
                // used by one fragment type only.
                GameLobbyMainFragment gameLobbyMainFragment = ((GameLobbyMainFragment) fm.findFragmentByTag("GAME_LOBBY"));
                if (gameLobbyMainFragment == null || !gameLobbyMainFragment.isVisible())
                    fm.beginTransaction().replace(R.id.content_layout, new GameLobbyMainFragment(), "GAME_LOBBY").commit();

                view.setSelected(true);
                break;

            case R.id.btn_4d:

                Result4DMainFragment result4DMainFragment = ((Result4DMainFragment) fm.findFragmentByTag("4D_FRAGMENT"));
                if (result4DMainFragment == null || !result4DMainFragment.isVisible())
                    fm.beginTransaction().replace(R.id.content_layout, new Result4DMainFragment(), "4D_FRAGMENT").commit();

                view.setSelected(true);
                break;

            case R.id.btn_news:

                NewsFragment newsFragment = ((NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT"));
                if (newsFragment == null || !newsFragment.isVisible())
                    fm.beginTransaction().replace(R.id.content_layout, new NewsFragment(), "NEWS_FRAGMENT").commit();

                view.setSelected(true);
                break;

            case R.id.btn_about_us:

                AboutUsFragment aboutUsFragment = ((AboutUsFragment) fm.findFragmentByTag("ABOUT_US"));
                if (aboutUsFragment == null || !aboutUsFragment.isVisible())
                    fm.beginTransaction().replace(R.id.content_layout, new AboutUsFragment(), "ABOUT_US").commit();

                view.setSelected(true);
                break;

            case R.id.btn_login:

                LoginFragment loginFragment = ((LoginFragment) fm.findFragmentByTag("LOGIN"));
                if (loginFragment == null || !loginFragment.isVisible())
                    fm.beginTransaction().replace(R.id.content_layout, new LoginFragment(), "LOGIN").commit();

                view.setSelected(true);
                break;

        }

    }

    /**
     * Unlike the login case in onClick, this always replaces the content, even when login is
     * already showing, and it sets the tab selection itself because no click is involved.
     */
    public void showLoginFragment() {

        btnLogin.setSelected(true);
        btnGameLobby.setSelected(false);
        btn4dResults.setSelected(false);
        btnNews.setSelected(false);
        btnAboutUs.setSelected(false);
        fm.beginTransaction().replace(R.id.content_layout, new LoginFragment(), "LOGIN").commit();

    }

    /**
     * Stores the notice and starts the ticker loop that alternates it with a generated jackpot
     * line, in place of any loop that an earlier call started.
     */
    public void setNoticeString(String notice) {

        noticeText = notice;
        // Removing pending runnables first keeps a single ticker loop; otherwise each call would
        // add another one and the lines would change more often.
        noticeHandler.removeCallbacksAndMessages(null);
        updateNotice();

    }

    /**
     * Each run shows the counter and then adds an increment, so the value on screen trails the
     * stored one by one step. For example, 150000 is shown, the counter becomes 150800, and that
     * appears 3 seconds later.
     */
    private void updateJackpot() {

        Runnable r = new Runnable() {
            public void run() {
                // Reposting itself each run means one zero-delay post keeps the loop going every
                // 3000 ms.
                handler.postDelayed(this, 3000);
                tvJackpot.setText("RM " + decimalFormat.format(startingJackpot));
                startingJackpot += getRandomIncrement();
            }
        };

        handler.postDelayed(r, 0);

    }

    /**
     * Swaps the image between new_jackpot_2 and new_jackpot_1 every 300 ms, with jackpotStatus
     * recording which image comes next.
     */
    private void flashJackpot() {

        Runnable r = new Runnable() {
            public void run() {
                jackpotHandler.postDelayed(this, 300);
                if (jackpotStatus) {
                    jackpotStatus = false;
                    ivJackpot.setImageDrawable(getResources().getDrawable(R.drawable.new_jackpot_2));
                } else {
                    jackpotStatus = true;
                    ivJackpot.setImageDrawable(getResources().getDrawable(R.drawable.new_jackpot_1));
                }
            }
        };

        jackpotHandler.postDelayed(r, 0);

    }

    private int getStartingJackpot() {

        Random r = new Random(System.currentTimeMillis());
        // (1 or 2) × 100000 plus 0–9999 gives 100000 to 209999.
        return ((1 + r.nextInt(2)) * 100000) + (r.nextInt(10000));

    }

    private int getRandomIncrement() {

        Random r = new Random(System.currentTimeMillis());
        // (1 or 2) × 100 plus 0–999 gives 100 to 1199.
        return ((1 + r.nextInt(2)) * 100) + (r.nextInt(1000));

    }

    private int getSmallStartingJackpot() {

        Random r = new Random(System.currentTimeMillis());
        // (1 or 2) × 1000 plus 0–9999 gives 1000 to 11999.
        return ((1 + r.nextInt(2)) * 1000) + (r.nextInt(10000));

    }

    private int getRandom3Digit() {

        Random r = new Random(System.currentTimeMillis());
        // (1 or 2) × 100 plus 0–997 gives 100 to 1197.
        return ((1 + r.nextInt(2)) * 100) + (r.nextInt(998));

    }

    private String generateRandomJackpotMessage() {

        // The line is seven asterisks, a number from 100 to 1197 and a space, followed by
        // jackpot_message filled with a grouped amount. For example: "*******345 " plus the
        // message with "5,000".
        return "*******" + getRandom3Digit() + " " + getResources().getString(R.string.jackpot_message, decimalFormat.format(getSmallStartingJackpot()));

    }


    /**
     * Alternates every 5 seconds between noticeText rendered as HTML and a generated jackpot line.
     * The flag is not reset when setNoticeString restarts the loop, so a restart carries on from
     * whichever line was due.
     */
    private void updateNotice() {

        Runnable r = new Runnable() {
            public void run() {
                noticeHandler.postDelayed(this, 5000);
                if (shouldBeJackpot) {
                    shouldBeJackpot = false;
                    tvMarquee.setText(generateRandomJackpotMessage());
                } else {
                    shouldBeJackpot = true;
                    tvMarquee.setText(Html.fromHtml(noticeText));
                }
            }
        };
        noticeHandler.postDelayed(r, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker loops repost themselves, so they end only here.
        handler.removeCallbacksAndMessages(null);
        jackpotHandler.removeCallbacksAndMessages(null);
        noticeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for the Calligraphy library, so its font handling applies to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
