package com.jalvadex.common.netapi;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Each call's Observable performs its request only when subscribed.
 */
public interface AccountApi {
    /** Deletes the alert of the camera with that file name. */
    @FormUrlEncoded
    @POST("alerts/delete")
    Observable<CheckEmailPOJO> updatdelete(@Field("deviceSn") String deviceSn, @Field("fileName") String fileName);

    /** A fresh invite token (result) for the user's QR code. */
    @GET("user/inviteToken")
    Observable<ApiModel> getInviteToken();

    /**
     * The result holds the signed-in user's UserInfo.
     */
    @GET("user/info")
    Observable<ApiModel<UserInfo>> getUserInfo();
}
