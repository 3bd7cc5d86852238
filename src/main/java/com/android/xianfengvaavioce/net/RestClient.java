/*
 * getClient builds a new Retrofit instance with a Gson converter on every call. A caller passes
 * the base URL it currently wants, such as FdUris.BASE_URL, and gets back an implementation whose
 * methods return Call objects to run with execute or enqueue.
 */
package com.android.xianfengvaavioce.net;

import java.util.Map;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

/**
 * The server's calls. The privacy policy is a GET, since a form post needs at least one field
 * and that request has none.
 */
public interface RestClient {

    static RestClient getClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RestClient.class);
    }

    @GET("PrivacyPolicy")
    Call<ContextBean> PrivacyPolicy(@QueryMap Map<String, Object> map);

    /**
     * Each map entry is sent as one form field. The customer and group calls take String values;
     * the others take Object values, which Retrofit turns into text before sending.
     */
    @FormUrlEncoded
    @POST("STUDENTCLUE")
    Call<WJstudentClue> STUDENTCLUE(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("STUDENTDATA")
    Call<WjstudentData> STUDENTDATA(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("addCustomer")
    Call<RtnCodeBean> addCustomer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("editCustomer")
    Call<RtnCodeBean> editCustomer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("groupList")
    Call<CustomrGroup> groupList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("addGroup")
    Call<RtnCodeBean> addGroup(@FieldMap Map<String, String> map);

    /**
     * The reply carries the three call counts for one number, parsed into RtnPhoneBean.
     */
    @FormUrlEncoded
    @POST("sumcode")
    Call<RtnPhoneBean> sumcode(@FieldMap Map<String, Object> map);
}
