/*
 * Reads the username and password typed into the sign-in form, checks that both are filled, then
 * posts them with a fresh signature. A successful answer saves the returned token and the username
 * in PreferenceHelper, then hands over to AfterLoginActivity and closes the current screen. A
 * refused answer or a network failure only shows a toast, leaving the saved values and the screen
 * unchanged.
 */
package app.galbevo.luckywukong.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.activities.AfterLoginActivity;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.controllers.ApiClient;
import app.galbevo.luckywukong.controllers.ApiInterface;
import app.galbevo.luckywukong.entities.LoginEntity;
import app.galbevo.luckywukong.helpers.LanguageHelper;
import app.galbevo.luckywukong.helpers.PreferenceHelper;
import app.galbevo.luckywukong.helpers.Sha1Helper;
import app.galbevo.luckywukong.helpers.ToastHelper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in form. On success the session token is saved under the key that BeforeLoginActivity
 * checks, and the after-login screen replaces the start screen.
 */
public class LoginFragment extends Fragment {

    @Bind(R.id.et_username) EditText etUsername;
    @Bind(R.id.et_password) EditText etPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_sign_in)
    void signIn() {

        // username is final because the callback below saves it after the answer comes.
        final String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        // Empty text in either field stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastHelper.showShort(getActivity(), getString(R.string.empty_field));
            return;
        }

        Map<String, String> secretMap = Sha1Helper.getSecret();
        Call<LoginEntity> login = ApiClient.getClient().create(ApiInterface.class).login(Constant.getHeader(), username, password, secretMap.get("millis"), secretMap.get("secret"), Constant.getAgent(), LanguageHelper.getCurrentLanguage());
        login.enqueue(new Callback<LoginEntity>() {

            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                if (response.isSuccessful()) {
                    // The token is saved under TOKEN_KEY, where Constant.getHeader and the next
                    // start screen find it; the saved username is what ProfileFragment shows.
                    PreferenceHelper.putString(Constant.TOKEN_KEY, response.body().getToken());
                    PreferenceHelper.putString(Constant.USERNAME_KEY, username);
                    startActivity(new Intent(getActivity(), AfterLoginActivity.class));
                    // Finishing the host takes the sign-in screen off the back stack, so back does
                    // not return to it.
                    getActivity().finish();
                } else {
                    // A non-2xx status, such as a wrong password, saves nothing.
                    ToastHelper.showShort(getActivity(), getString(R.string.login_failed));
                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                // Reached when no answer arrives at all, such as when the backend cannot be
                // reached.
                ToastHelper.showShort(getActivity(), getString(R.string.network_error));
            }
        });
    }

}
