/*
 * Declares the REST calls for Retrofit, with paths relative to the base URL set in ApiClient.
 * Calls that send @Field values carry @FormUrlEncoded, which Retrofit requires for form fields.
 * Responses are parsed into User, ApiResponse, Backpack, String or a map by the Jackson converter
 * that the client installs. No user id is passed for the signed-in user; identity travels in the
 * Authorization header added by ApiClient.
 */
package com.cynetor.mafia.api;

import com.cynetor.mafia.models.Backpack;
import com.cynetor.mafia.models.User;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiEndpoints {


    @FormUrlEncoded
    @POST("user/sign_up")
    Call<User> userSignUp(@Field("email") String email, @Field("username") String nickname,
                          @Field("password") String password, @Field("deviceId") String deviceId,
                          @Field("lang") String lang);

    /**
     * This call has no fields, so it is not form-encoded and sends only the header.
     */
    @POST("user/sign_out")
    Call<String> userSignOut();

    @FormUrlEncoded
    @POST("user/get")
    Call<User> userGet(@Field("userObjectId") String userObjectId);

    @FormUrlEncoded
    @POST("user/change/sex")
    Call<User> userChangeSex(@Field("sex") Integer sex);


    @FormUrlEncoded
    @POST("password/forgot")
    Call<ApiResponse> forgotPassword(@Field("userEmail") String userEmail, @Field("lang") String lang);


    @FormUrlEncoded
    @POST("user/change/email")
    Call<ApiResponse> userChangeEmail(@Field("newEmail") String newEmail, @Field("currentPassword") String currentPassword, @Field("lang") String lang);


    @FormUrlEncoded
    @POST("password/change")
    Call<User> changePassword(@Field("newPassword") String newPassword, @Field("currentPassword") String currentPassword, @Field("lang") String lang);

    @FormUrlEncoded
    @POST("user/remove")
    Call<ApiResponse> removeUserAccountRequest(@Field("lang") String lang);

    @FormUrlEncoded
    @POST("user/email/verify")
    Call<ApiResponse> userEmailVerify(@Field("lang") String lang);


    /**
     * The URL given is used in place of the relative path, so this call can reach a full address
     * outside the base URL.
     */
    @GET
    Call<String> getVersion(@Url String url);


    @POST("backpack/get")
    Call<Backpack> backpackGet();


    /**
     * The body is parsed as a map from string keys to integer values.
     */
    @POST("backpack/get_bonus_prices")
    Call<Map<String,Integer>> backpackGetBonusPrices();

}
