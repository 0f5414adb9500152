/*
 * Builds one Retrofit instance on first use, set to Constant.BASE_URL with Gson conversion, and
 * hands that same instance to every later caller, which creates its ApiInterface from it.
 */
package app.galbevo.luckywukong.controllers;

import app.galbevo.luckywukong.constant.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null)
            retrofit = new Retrofit.Builder().baseUrl(Constant.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }

}
