/*
 * Holds one boxed Integer per item kind for a user's backpack, mapped from short JSON keys, plus
 * two static helpers that fetch data through ApiClient's Retrofit service. Each helper enqueues
 * its call and reports one outcome to the ApiResponseCallback: onSuccess with the parsed body, or
 * onError with a message string from the Context's resources. Results arrive later, so the helpers
 * return nothing and callers must act inside the callback.
 */
package com.cynetor.mafia.models;

import android.content.Context;

import androidx.annotation.Keep;

import com.cynetor.mafia.api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.cynetor.mafia.api.ApiResponseCallback;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cynetor.mafia.R;

import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnore;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
public class Backpack {

    /**
     * Excluded from JSON, so it is only set through set_id.
     */
    @JsonIgnore
    private Integer _id;

    @JsonIgnore
    @JsonProperty("uo")
    private String userObjectId;

    /**
     * This and the seven item fields below are boxed, so a key missing from the JSON stays null
     * and, under NON_NULL, is not written back.
     */
    @JsonProperty("v")
    private Integer vest;

    @JsonProperty("l")
    private Integer lieDetector;

    @JsonProperty("f")
    private Integer firstAidKit;

    @JsonProperty("a")
    private Integer aspirin;

    @JsonProperty("cm")
    private Integer condom;

    @JsonProperty("cn")
    private Integer confession;

    @JsonProperty("cv")
    private Integer cleanVotesHistory;

    @JsonProperty("b")
    private Integer bribe;

    /**
     * Enqueues the request and returns at once; the result arrives through callback. A null body,
     * which Retrofit gives for non-2xx responses, is reported as the generic error string.
     */
    public static void getBackpack(Context context, ApiResponseCallback callback) {
        ApiClient.getClient().backpackGet().enqueue(new Callback<Backpack>() {
            @Override
            public void onResponse(Call<Backpack> call, Response<Backpack> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    // context is only used to look up strings, but the anonymous Callback keeps it
                    // referenced until the call completes.
                    callback.onError(context.getString(R.string.error_occured));
                }
            }

            @Override
            public void onFailure(Call<Backpack> call, Throwable throwable) {
                // A failure whose message contains Failed to connect, matched case-sensitively,
                // gets the connection error; a null message or any other text falls to the generic
                // error.
                if (throwable.getMessage() != null && throwable.getMessage().contains("Failed to connect")) {
                    callback.onError(context.getString(R.string.err_connection_is_failed));
                } else {
                    callback.onError(context.getString(R.string.error_occured));
                }
            }
        });
    }

    /**
     * Same flow as getBackpack, but the body is a String-to-Integer map passed to onSuccess as is.
     */
    public static void getBonusPrices(Context context, ApiResponseCallback callback) {
        ApiClient.getClient().backpackGetBonusPrices().enqueue(new Callback<Map<String, Integer>>() {
            @Override
            public void onResponse(Call<Map<String, Integer>> call, Response<Map<String, Integer>> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(context.getString(R.string.error_occured));
                }
            }

            @Override
            public void onFailure(Call<Map<String, Integer>> call, Throwable throwable) {
                if (throwable.getMessage() != null && throwable.getMessage().contains("Failed to connect")) {
                    callback.onError(context.getString(R.string.err_connection_is_failed));
                } else {
                    callback.onError(context.getString(R.string.error_occured));
                }
            }
        });
    }

    /**
     * Plain accessors with no checks: any value, null included, is stored and returned unchanged.
     */
    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getUserObjectId() {
        return userObjectId;
    }

    public void setUserObjectId(String userObjectId) {
        this.userObjectId = userObjectId;
    }

    public Integer getVest() {
        return vest;
    }

    public void setVest(Integer vest) {
        this.vest = vest;
    }

    public Integer getLieDetector() {
        return lieDetector;
    }

    public void setLieDetector(Integer lieDetector) {
        this.lieDetector = lieDetector;
    }

    public Integer getFirstAidKit() {
        return firstAidKit;
    }

    public void setFirstAidKit(Integer firstAidKit) {
        this.firstAidKit = firstAidKit;
    }

    public Integer getAspirin() {
        return aspirin;
    }

    public void setAspirin(Integer aspirin) {
        this.aspirin = aspirin;
    }

    public Integer getCondom() {
        return condom;
    }

    public void setCondom(Integer condom) {
        this.condom = condom;
    }

    public Integer getConfession() {
        return confession;
    }

    public void setConfession(Integer confession) {
        this.confession = confession;
    }

    public Integer getCleanVotesHistory() {
        return cleanVotesHistory;
    }

    public void setCleanVotesHistory(Integer cleanVotesHistory) {
        this.cleanVotesHistory = cleanVotesHistory;
    }

    public Integer getBribe() {
        return bribe;
    }

    public void setBribe(Integer bribe) {
        this.bribe = bribe;
    }

    /**
     * Prints every field, _id included although JSON never carries it; null fields show as null.
     */
    @Override
    public String toString() {
        return "Backpack{" +
                "_id=" + _id +
                ", userObjectId='" + userObjectId + '\'' +
                ", vest=" + vest +
                ", lieDetector=" + lieDetector +
                ", firstAidKit=" + firstAidKit +
                ", aspirin=" + aspirin +
                ", condom=" + condom +
                ", confession=" + confession +
                ", cleanVotesHistory=" + cleanVotesHistory +
                ", bribe=" + bribe +
                '}';
    }
}
