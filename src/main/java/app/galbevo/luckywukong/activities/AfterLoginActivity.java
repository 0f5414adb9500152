package app.galbevo.luckywukong.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.fragments.AboutUsFragment;
import app.galbevo.luckywukong.fragments.GameLobbyMainFragment;
import app.galbevo.luckywukong.fragments.NewsFragment;
import app.galbevo.luckywukong.fragments.ProfileFragment;
import app.galbevo.luckywukong.fragments.Result4DMainFragment;
import app.galbevo.luckywukong.helpers.FloatingActionButtonHelper;
import app.galbevo.luckywukong.helpers.PreferenceHelper;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AfterLoginActivity extends AppCompatActivity implements View.OnClickListener{

    private FragmentManager fm;

    @Bind(R.id.tv_jackpot) TextSwitcher tvJackpot;
    private TextView tvJackpot2;
    private TextView tvJackpot3;

    @Bind(R.id.tv_marquee) TextSwitcher tvMarquee;
    private TextView tvNotice1;
    private TextView tvNotice2;

    private String noticeText;

    private boolean shouldBeJackpot = false;
    private boolean jackpotStatus = true;

    @Bind(R.id.iv_jackpot) ImageView ivJackpot;

    @Bind(R.id.btn_user) RelativeLayout btnUser;
    @Bind(R.id.btn_games) RelativeLayout btnGameLobby;
    @Bind(R.id.btn_4d) RelativeLayout btn4dResults;
    @Bind(R.id.btn_news) RelativeLayout btnNews;
    @Bind(R.id.btn_about_us) RelativeLayout btnAboutUs;

    private DecimalFormat decimalFormat;

    private int startingJackpot;

    private FrameLayout.LayoutParams layoutParams;


    public Handler handler;
    public Handler jackpotHandler;
    public Handler noticeHandler;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_after_login);

        ButterKnife.bind(this);

        // Default selection
        btnGameLobby.setSelected(true);

        tvJackpot2 = new TextView(this);
        tvJackpot2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        tvJackpot2.setTextColor(getResources().getColor(R.color.colorWhite));
        tvJackpot2.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));
        tvJackpot2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp22));
        tvJackpot2.setTextColor(getResources().getColor(R.color.colorJackpotText));
        tvJackpot2.setGravity(Gravity.CENTER);

        tvJackpot3 = new TextView(this);
        tvJackpot3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        tvJackpot3.setTextColor(getResources().getColor(R.color.colorWhite));
        tvJackpot3.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/gotham_black.ttf"));
        tvJackpot3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp22));
        tvJackpot3.setTextColor(getResources().getColor(R.color.colorJackpotText));
        tvJackpot3.setGravity(Gravity.CENTER);

        tvJackpot.setInAnimation(this, R.anim.slide_down);
        tvJackpot.setOutAnimation(this, R.anim.slide_up);
        tvJackpot.addView(tvJackpot2);
        tvJackpot.addView(tvJackpot3);

        decimalFormat = new DecimalFormat("#,###");

        handler = new Handler();

        startingJackpot = getStartingJackpot();

        jackpotHandler = new Handler();

        updateJackpot();

        flashJackpot();

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        tvNotice1 = new TextView(this);
        tvNotice2 = new TextView(this);
        tvNotice1.setTextColor(getResources().getColor(R.color.colorWhite));
        tvNotice2.setTextColor(getResources().getColor(R.color.colorWhite));
        tvNotice1.setTypeface(null, Typeface.BOLD);
        tvNotice2.setTypeface(null,Typeface.BOLD);
        tvNotice1.setLayoutParams(layoutParams);
        tvNotice2.setLayoutParams(layoutParams);
        tvNotice1.setGravity(Gravity.CENTER);
        tvNotice2.setGravity(Gravity.CENTER);


        tvMarquee.setInAnimation(this, R.anim.slide_down);
        tvMarquee.setOutAnimation(this, R.anim.slide_up);
        tvMarquee.addView(tvNotice1);
        tvMarquee.addView(tvNotice2);


        noticeHandler = new Handler();

        PreferenceHelper.init(this);

        fm = getSupportFragmentManager();

        btnUser.setOnClickListener(this);
        btn4dResults.setOnClickListener(this);
        btnGameLobby.setOnClickListener(this);
        btnNews.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);

        fm.beginTransaction()
                .replace(R.id.content_layout, new GameLobbyMainFragment(), "GAME_LOBBY")
                .commit();



        FloatingActionButtonHelper.setUpFAB(this, R.id.fab);
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ticker loops repost themselves, so they end only here.
        handler.removeCallbacksAndMessages(null);
        jackpotHandler.removeCallbacksAndMessages(null);
        noticeHandler.removeCallbacksAndMessages(null);
    }


    private void updateNotice(){
        // Alternates the marquee between a fake jackpot message and the notice text
        Runnable r = new Runnable() {
            @Override
            public void run() {
                noticeHandler.postDelayed(this, 5000);
                if(shouldBeJackpot) {
                    shouldBeJackpot = false;
                    tvMarquee.setText(generateRandomJackpotMessage());
                } else {
                    shouldBeJackpot = true;
                    tvMarquee.setText(Html.fromHtml(noticeText));
                }
            }
        };

        noticeHandler.postDelayed(r, 5000);
    }

    private String generateRandomJackpotMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append("*******");
        builder.append(getRandom3Digit());
        builder.append(" ").append(getResources().getString(R.string.jackpot_message, decimalFormat.format(getSmallStartingJackpot())));
        return builder.toString();
    }


    @Override
    public void onClick(View view) {

        btnUser.setSelected(false);
        btnGameLobby.setSelected(false);
        btn4dResults.setSelected(false);
        btnNews.setSelected(false);
        btnAboutUs.setSelected(false);

        switch(view.getId()) {
            case R.id.btn_user:

                ProfileFragment profileFragment = (ProfileFragment) fm.findFragmentByTag("PROFILE");
                if (profileFragment == null || !profileFragment.isVisible()) {
                    fm.beginTransaction()
                            .replace(R.id.content_layout, new ProfileFragment(), "PROFILE")
                            .commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_games:
                GameLobbyMainFragment gameLobbyMainFragment = (GameLobbyMainFragment) fm.findFragmentByTag("GAME_LOBBY");
                if(gameLobbyMainFragment == null || !gameLobbyMainFragment.isVisible()) {
                    fm.beginTransaction()
                            .replace(R.id.content_layout, new GameLobbyMainFragment(), "GAME_LOBBY")
                            .commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_4d:
                Result4DMainFragment result4DMainFragment = (Result4DMainFragment) fm.findFragmentByTag("4D_FRAGMENT");
                if(result4DMainFragment == null || !result4DMainFragment.isVisible()) {
                    fm.beginTransaction()
                            .replace(R.id.content_layout, new Result4DMainFragment(), "4D_FRAGMENT")
                            .commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_news:
                NewsFragment newsFragment = (NewsFragment) fm.findFragmentByTag("NEWS_FRAGMENT");
                if(newsFragment == null || !newsFragment.isVisible()) {
                    fm.beginTransaction()
                            .replace(R.id.content_layout, new NewsFragment(), "NEWS_FRAGMENT")
                            .commit();
                }
                view.setSelected(true);
                break;
            case R.id.btn_about_us:
                AboutUsFragment aboutUsFragment = (AboutUsFragment) fm.findFragmentByTag("ABOUT_US");
                if(aboutUsFragment == null || !aboutUsFragment.isVisible()) {
                    fm.beginTransaction()
                            .replace(R.id.content_layout, new AboutUsFragment(), "ABOUT_US")
                            .commit();
                }
                view.setSelected(true);
                break;
        }
    }

    public void setNoticeString(String notice) {
        this.noticeText = notice;
        noticeHandler.removeCallbacksAndMessages(null);
        updateNotice();
    }

    private void updateJackpot() {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 3000);
                tvJackpot.setText("RM " + decimalFormat.format(startingJackpot));
                startingJackpot += getRandomIncrement();
            }
        };

        handler.postDelayed(r, 0);

    }

    private int getStartingJackpot() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2))*100000) + r.nextInt(10000);
    }

    private int getSmallStartingJackpot() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2))*1000) + r.nextInt(10000);
    }

    private int getRandom3Digit() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2))*100) + r.nextInt(998);
    }

    private int getRandomIncrement() {
        Random r = new Random(System.currentTimeMillis());
        return ((1 + r.nextInt(2))*100) + r.nextInt(1000);
    }

    private void flashJackpot() {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                jackpotHandler.postDelayed(this, 300);
                if(jackpotStatus) {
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
}
