/*
 * Splash screen. If the launching intent came from a notification, it first shows that message in
 * a dialog; otherwise it goes straight to the animations. It then plays a fade on the layout and a
 * move on the logo while a background thread waits 3.5 seconds. After the wait, it sends the
 * Firebase messaging token to the backend. Whether that call succeeds or fails, it opens
 * BeforeLoginActivity without a transition and finishes.
 */
package app.galbevo.luckywukong.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.controllers.ApiClient;
import app.galbevo.luckywukong.controllers.ApiInterface;
import app.galbevo.luckywukong.entities.TokenValidEntity;
import app.galbevo.luckywukong.helpers.LanguageHelper;
import app.galbevo.luckywukong.helpers.PreferenceHelper;
import app.galbevo.luckywukong.helpers.Sha1Helper;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    @Bind(R.id.layout_1) RelativeLayout layout1;
    @Bind(R.id.splash_logo) ImageView splashLogo;
    private ApiInterface apiService;
    Thread splashTread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started before the layout is set, so crash reporting is active for
        // everything that follows.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        PreferenceHelper.init(this);

        // getExtras() returns null when the intent carries no extras, as on a normal launch; the
        // NullPointerException catch below turns that into a plain StartAnimations call.
        try {

            // On this path the animations and the splash timer wait until OK is pressed, and
            // setCancelable(false) leaves that button as the only way out.
            if(getIntent().getExtras().getBoolean("isFromNotification", false)) {

                String notificationMessage = getIntent().getExtras().getString("notiMessage");
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogThemeBlack);
                builder.setTitle(getResources().getString(R.string.notification));
                builder.setMessage(notificationMessage);
                builder.setNeutralButton(getResources().getString(R.string.ok_caps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        StartAnimations();
                    }
                });
                builder.setCancelable(false);
                builder.show();

            } else {

                StartAnimations();

            }

        } catch (NullPointerException e) {

            StartAnimations();

        }

    }

    /**
     * Each animation is reset and the view's old one cleared before starting, so both play from
     * the beginning; the timer thread starts right after them.
     */
    private void StartAnimations() {

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        layout1.clearAnimation();
        layout1.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        splashLogo.clearAnimation();
        splashLogo.startAnimation(anim);

        splashTread = new Thread() {

            @Override
            public void run() {

                try {
                    // Sleeps in 100 ms steps up to 3500 ms. An interrupt during a sleep throws
                    // InterruptedException, and the empty catch below then ends the thread before
                    // the request is sent.
                    int waited = 0;

                    // Splash screen pause time
                    while (waited < 3500) {
                        sleep(100);
                        waited += 100;
                    }

                    // register FCM token to backend
                    String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                    Map<String, String> secretMap = Sha1Helper.getSecret();

                    // enqueue lets this thread end at once; the callbacks arrive on the main
                    // thread, where starting the next activity is allowed.
                    Call<TokenValidEntity> fcmTokenRegister = apiService.registerFCMToken(Constant.getHeader(), refreshedToken, secretMap.get("millis"), secretMap.get("secret"), Constant.getAgent(), LanguageHelper.getCurrentLanguage());
                    fcmTokenRegister.enqueue(new Callback<TokenValidEntity>() {
                        @Override
                        public void onResponse(Call<TokenValidEntity> call, Response<TokenValidEntity> response) {
                            // Both callbacks move on to the same screen; the registration result
                            // is not examined.
                            Intent intent = new Intent(MainActivity.this, BeforeLoginActivity.class);
                            // Turns off the window transition, so the switch from the splash is
                            // instant.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();

                        }

                        @Override
                        public void onFailure(Call<TokenValidEntity> call, Throwable t) {
                            Intent intent = new Intent(MainActivity.this, BeforeLoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }
                    });

                } catch (InterruptedException e) {

                }
            }
        };

        splashTread.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash ends its wait, so it neither registers nor opens the next screen.
        if (splashTread != null)
            splashTread.interrupt();
    }

}
