/*
 * Declares the server API as a Retrofit interface. Each method maps to a path relative to the base
 * URL: GET calls send their arguments as query parameters and POST calls send them as form fields.
 * Every reply arrives as an Observable of the ApiResponse envelope.
 */
package com.lormevio.accounting.net;

import com.lormevio.accounting.data.DataPage;
import com.lormevio.accounting.data.WalletData;
import com.lormevio.accounting.net.data.ActivityItem;
import com.lormevio.accounting.net.data.PocketMoney;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("api/activities")
    Observable<ApiResponse<DataPage<ActivityItem>>> fetchActivities(@Query("size") int size, @Query("page") int page, @Query("type") int type);

    @FormUrlEncoded
    @POST("api/task/finish")
    Observable<ApiResponse> finishTask(@Field("taskType") String taskType);

    @FormUrlEncoded
    @POST("api/withdraw")
    Observable<ApiResponse> withdrawMoney(@Field("money") double money, @Field("account") String account,
                                          @Field("name") String name, @Field("code") String code);

    @FormUrlEncoded
    @POST("api/sms/send")
    Observable<ApiResponse> sendSms(@Field("type") int type);

    @GET("api/wallet")
    Observable<ApiResponse<WalletData>> getWalletInfo();

    @GET("api/pocket-money")
    Observable<ApiResponse<PocketMoney>> getPocketMoney();
}
