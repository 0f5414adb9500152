/*
 * Declares the four form-encoded POST calls that the app makes, each answered as JSON through
 * ApiClient's Gson converter. Every call ends with the same fields: millis, secret, agent and
 * language. Callers fill them from one Sha1Helper.getSecret map, Constant.getAgent and
 * LanguageHelper.getCurrentLanguage.
 */
package app.galbevo.luckywukong.controllers;

import app.galbevo.luckywukong.entities.LoginEntity;
import app.galbevo.luckywukong.entities.NoticeEntity;
import app.galbevo.luckywukong.entities.TokenValidEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The backend's calls. Each is signed with the millis and secret of Sha1Helper.getSecret(); a null
 * header (before sign-in) is left out.
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("fcm/register")
    Call<TokenValidEntity> registerFCMToken(@Header("Authorization") String header, @Field("token") String token, @Field("millis") String millis, @Field("secret") String secret, @Field("agent") String agent, @Field("language") String language);

    @FormUrlEncoded
    @POST("token/check")
    Call<TokenValidEntity> checkToken(@Header("Authorization") String header, @Field("millis") String millis, @Field("secret") String secret, @Field("agent") String agent, @Field("language") String language);

    /**
     * LoginFragment calls this with the text of the form's two fields, and a successful answer's
     * token becomes the saved session.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginEntity> login(@Header("Authorization") String header, @Field("username") String username, @Field("password") String password, @Field("millis") String millis, @Field("secret") String secret, @Field("agent") String agent, @Field("language") String language);

    /**
     * The answer's notice text is what GameLobbyMainFragment passes to the host screen's ticker.
     */
    @FormUrlEncoded
    @POST("notice")
    Call<NoticeEntity> getNotice(@Header("Authorization") String header, @Field("millis") String millis, @Field("secret") String secret, @Field("agent") String agent, @Field("language") String language);

}
