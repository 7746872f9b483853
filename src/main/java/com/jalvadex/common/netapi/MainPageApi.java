package com.jalvadex.common.netapi;

import com.jalvadex.common.network.bean.FridentsBean;
import com.jalvadex.common.pojo.AlertsListDataPOJO;
import com.jalvadex.common.pojo.AlertsListPOJO;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * groupDate takes local dates while datePage takes UTC times, so a local day must be converted
 * before paging it.
 */
public interface MainPageApi {
    /** Days with alerts per camera between the two local dates. */
    @GET("alerts/groupDate")
    Observable<AlertsListDataPOJO> groupDate(@Query("deviceSn") String deviceSn, @Query("startDate") String startDate,
                                             @Query("endDate") String endDate, @Query("type") int type);

    /** One page of the alerts between two UTC times, newest first. */
    @GET("alerts/datePage")
    Observable<AlertsListPOJO> datePage(@Query("deviceSn") String deviceSn, @Query("startTime") String startTime,
                                        @Query("endTime") String endTime, @Query("page") int page,
                                        @Query("pageSize") int pageSize);

    /** The members sharing a camera. */
    @GET("family/list")
    Observable<ApiModel<List<FridentsBean>>> checkLookTogether(@Query("deviceSn") String deviceSn);

    /** Makes the owner of an invite token a member of the camera. */
    @FormUrlEncoded
    @POST("family/add")
    Observable<ApiModel> addFamily_Together(@Field("token") String token, @Field("deviceSn") String deviceSn);

    /**
     * Removes the member with that aliasId from the camera. RunningContext.getUserName gives the
     * signed-in user's aliasId.
     */
    @FormUrlEncoded
    @POST("family/delete")
    Observable<ApiModel> deletedFamily(@Field("aliasId") String aliasId, @Field("deviceSn") String deviceSn);

    /** auto is 1 when the language follows the phone. */
    @FormUrlEncoded
    @POST("user/language")
    Observable<ApiModel> editUserLanger(@Field("auto") int auto, @Field("language") String language);
}
