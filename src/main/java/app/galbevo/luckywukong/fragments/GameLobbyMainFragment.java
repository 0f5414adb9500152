/*
 * Inflates the lobby layout, binds its play button and at once asks the backend for the notice.
 * The answer goes to whichever of the two screens hosts the fragment, through that screen's
 * setNoticeString. A failed or refused call leaves the ticker as it was. Play does something only
 * on the before-login screen, where it switches to the login tab.
 */
package app.galbevo.luckywukong.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.activities.AfterLoginActivity;
import app.galbevo.luckywukong.activities.BeforeLoginActivity;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.controllers.ApiClient;
import app.galbevo.luckywukong.controllers.ApiInterface;
import app.galbevo.luckywukong.entities.NoticeEntity;
import app.galbevo.luckywukong.helpers.LanguageHelper;
import app.galbevo.luckywukong.helpers.Sha1Helper;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Game lobby, on both screens. It fetches the notice for the screen's ticker; a guest's play sends
 * the user to the login tab.
 */
public class GameLobbyMainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_lobby, container, false);
        ButterKnife.bind(this, view);
        // Runs on every view creation, so each time the lobby view is rebuilt the notice is
        // fetched again.
        loadNotice();
        return view;
    }

    private void loadNotice() {

        // Signs this one call: millis and secret come from the same map, so the secret matches the
        // time sent with it.
        Map<String, String> secretMap = Sha1Helper.getSecret();
        Call<NoticeEntity> notice = ApiClient.getClient().create(ApiInterface.class).getNotice(Constant.getHeader(), secretMap.get("millis"), secretMap.get("secret"), Constant.getAgent(), LanguageHelper.getCurrentLanguage());
        notice.enqueue(new Callback<NoticeEntity>() {

            @Override
            public void onResponse(Call<NoticeEntity> call, Response<NoticeEntity> response) {
                // The lobby may have left its screen before the answer came: then no screen takes it.
                FragmentActivity activity = getActivity();
                // A refused answer, such as an HTTP error status, sets no notice.
                if (!response.isSuccessful())
                    return;
                // Any other host, or none once the fragment is detached, gets nothing.
                if (activity instanceof BeforeLoginActivity)
                    ((BeforeLoginActivity) activity).setNoticeString(response.body().getNotice());
                else if (activity instanceof AfterLoginActivity)
                    ((AfterLoginActivity) activity).setNoticeString(response.body().getNotice());
            }

            @Override
            public void onFailure(Call<NoticeEntity> call, Throwable t) {
                // Without a notice the ticker stays still.
            }
        });
    }

    @OnClick(R.id.btn_play)
    void play() {
        // After sign-in the host is AfterLoginActivity, and the tap does nothing.
        if (getActivity() instanceof BeforeLoginActivity)
            ((BeforeLoginActivity) getActivity()).showLoginFragment();
    }

}
