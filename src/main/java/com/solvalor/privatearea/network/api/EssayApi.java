/*
 * Declares the server endpoints as Retrofit methods whose relative paths resolve against
 * RetrofitHelper.BASE_URL. GET methods send each @Query argument in the URL, and @FormUrlEncoded
 * POST methods send @Field arguments as a form body. Every method returns
 * Observable<ResponseBody>, so the subscriber gets the raw response and does its own parsing. With
 * the RxJavaCallAdapterFactory.create() adapter that RetrofitHelper registers, nothing is sent
 * until subscription, and the request runs on the subscribing thread, so callers choose the
 * scheduler. Every parameter is a String, page numbers and sizes included.
 */
package com.solvalor.privatearea.network.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface EssayApi {

    /**
     * 声材堂--登录接口
     */
    @FormUrlEncoded
    @POST("common/loginBytype")
    Observable<ResponseBody> login(@Field("mobilenum") String mobilenum,
                                   @Field("md5pwd") String md5pwd,
                                   @Field("meetid") String meetid,
                                   @Field("phonemodel") String phonemodel);


    /**
     * Paging uses currentpage and maxresult, both passed as text. Retrofit leaves out any query
     * parameter whose argument is null.
     */
    @GET("common/showFeedInfosByMeetid")
    Observable<ResponseBody> getFeedApi(@Query("userid") String userid,
                                       @Query("meetid") String meetid,
                                       @Query("lang") String lang,
                                       @Query("moduletype") String moduletype,
                                       @Query("currentpage") String currentpage,
                                       @Query("maxresult") String maxresult);

    /**
     * This method shares its name with RetrofitHelper.getEssayApi but is unrelated to it: here the
     * name is one endpoint, not the factory that builds this interface.
     */
    @GET("common/findHomeReportList")
    Observable<ResponseBody> getEssayApi(@Query("meetid") String meetid,
                                     @Query("currentpage") String currentpage,
                                     @Query("maxresult") String maxresult,
                                     @Query("type") String type);


    /**
     * The query name rid matches the parameter that RetrofitHelper's share URLs end with, so the
     * same id value fits both.
     */
    @GET("common/findReportListById")
    Observable<ResponseBody> getEssayDetailApi(@Query("rid") String rid,
                                         @Query("userid") String userid,
                                               @Query("meetid") String meetid);


    @GET("common/findFavReportList")
    Observable<ResponseBody> getCollectApi(@Query("userid") String userid,
                                    @Query("meetid") String meetid,
                                    @Query("currentpage") String currentpage,
                                    @Query("maxresult") String maxresult);

    @GET("common/findReportCommentById")
    Observable<ResponseBody> getMyMessageApi(@Query("userid") String userid,
                                             @Query("rid") String rid,
                                             @Query("currentpage") String currentpage,
                                             @Query("maxresult") String maxresult);


    @GET("common/showMyFeedInfosByMeetid")
    Observable<ResponseBody> getMyFeedApi(@Query("userid") String userid,
                                          @Query("meetid") String meetid,
                                          @Query("lang") String lang,
                                          @Query("moduletype") String moduletype,
                                          @Query("currentpage") String currentpage,
                                          @Query("maxresult") String maxresult);


    /**
     * The path has no "common/" or "ucenter/" prefix, so it resolves directly under BASE_URL.
     * updatePassword, showFeedInfoByid, installStats and checkUpVersionForProject are the four
     * such paths. A leading slash on any path would instead drop the "shengcai/api/mobile/" part
     * of the base.
     */
    @FormUrlEncoded
    @POST("updatePassword")
    Observable<ResponseBody> changePwd(@Field("userid") String userid,
                                       @Field("pwd") String pwd,
                                       @Field("oldpwd") String oldpwd);

    @FormUrlEncoded
    @POST("common/commentReport2")
    Observable<ResponseBody> sendMessageApi(@Field("userid") String userid,
                                            @Field("meetid") String meetid,
                                            @Field("rid") String rid,
                                            @Field("content") String content);


    /**
     * Each argument becomes one form field, and Retrofit omits a field whose argument is null
     * rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("ucenter/feedinfoComment")
    Observable<ResponseBody> feedComment(@Field("userid") String userid,
                                         @Field("meetid") String meetid,
                                         @Field("feedid") String feedid,
                                         @Field("content") String content,
                                         @Field("followuserid") String followuserid,
                                         @Field("modeltype") String modeltype,
                                         @Field("lang") String lang
                                           );

    @FormUrlEncoded
    @POST("ucenter/deleteFeedInfo")
    Observable<ResponseBody> deleteFeed(@Field("id") String id
    );




    @FormUrlEncoded
    @POST("common/regBymobilenum2")
    Observable<ResponseBody> register(@Field("mobilenum") String mobilenum,
                                      @Field("password") String password,
                                      @Field("meetid") String meetid,
                                      @Field("username") String username,
                                      @Field("headimage") String headimage);

    /**
     * Although this is a GET, feedid and userid travel in the URL query string, not in a body.
     */
    @GET("ucenter/praiseFeed")
    Observable<ResponseBody> praiseFeedApi(@Query("feedid") String feedid,
                                       @Query("userid") String userid
                                       );


    @GET("showFeedInfoByid")
    Observable<ResponseBody> feedDetailApi(@Query("id") String id,
                                           @Query("userid") String userid
    );

    @GET("common/funDoc")
    Observable<ResponseBody> funDoc(@Query("doc") String doc,
                                           @Query("docname") String docname
    );

    @FormUrlEncoded
    @POST("common/addMediaReport")
    Observable<ResponseBody> upLoadReportApi(@Field("meetid") String meetid,
                                             @Field("type") String type,
                                             @Field("title") String title,
                                             @Field("headimage") String headimage,
                                                 @Field("content") String content,

                                                 @Field("url") String url);

    /**
     * imagestr travels inside a URL-encoded form body, so whatever string the caller builds is
     * percent-encoded and the body grows to match.
     */
    @FormUrlEncoded
    @POST("common/uploadImage")
    Observable<ResponseBody> upLoadImage(@Field("imagestr") String imagestr);

    @FormUrlEncoded
    @POST("ucenter/updateHeadimage")
    Observable<ResponseBody> upLoadHeadApi(@Field("userid") String userid,
                                             @Field("headimage") String headimage);

    @FormUrlEncoded
    @POST("common/feedPicInfo")
    Observable<ResponseBody> feedPublish(@Field("userid") String userid,
                                     @Field("meetid") String meetid,
                                     @Field("content") String content,
                                         @Field("pictures") String pictures,
                                         @Field("moduletype") String moduletype);


    /**
     * price and the other payment values go as plain text, so the caller must format the amount.
     */
    @FormUrlEncoded
    @POST("common/alipaybyapp")
    Observable<ResponseBody> alipaybyapp(@Field("app") String app,
                                         @Field("userid") String userid,
                                         @Field("paytype") String paytype,
                                         @Field("price") String price,
                                         @Field("subject") String subject,
                                         @Field("body") String body);


    @GET("installStats")
    Observable<ResponseBody> installStatsApi(@Query("fromway") String fromway,
                                             @Query("mac") String mac,
                                             @Query("versionNum") String versionNum,
                                             @Query("clientType") String clientType);

    @GET("common/userinfo")
    Observable<ResponseBody> getUserInfoApi(@Query("id") String id,
                                             @Query("meetid") String meetid);

    /**
     * content is a query parameter, so the whole feedback text is percent-encoded into the request
     * URL.
     */
    @GET("common/feedback")
    Observable<ResponseBody> feedbackApi(@Query("userid") String userid,
                                            @Query("content") String content
                                           );

    @FormUrlEncoded
    @POST("checkUpVersionForProject")
    Observable<ResponseBody> checkVersionApi(@Field("clientType") String clientType,
                                            @Field("project") String project);

    /**
     * All nine form fields go with every call, so a caller changing one value must still pass the
     * others. Passing null drops that field from the body.
     */
    @FormUrlEncoded
    @POST("ucenter/fullUserInfonew")
    Observable<ResponseBody> editUserInfoApi(@Field("userid") String userid,
                                             @Field("meetid") String meetid,
                                             @Field("username") String username,
                                             @Field("position") String position,
                                             @Field("mobilenum") String mobilenum,
                                             @Field("company") String company,
                                             @Field("email") String email,
                                             @Field("county") String county,
                                             @Field("city") String city);



}
