/*
 * Holds fixed server addresses and IDs, mutable static strings for the signed-in user's profile
 * page, and one shared OkHttpClient built when the class loads. The static block calls
 * initOkHttpClient once. Each getEssayApi call then builds a fresh Retrofit around that client, so
 * the client's disk cache, Stetho network interceptor and 15-second connect timeout are reused.
 * Loading the class needs MyApplication.getContext() to return a context already, since the cache
 * directory comes from it.
 */
package com.solvalor.privatearea.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.solvalor.privatearea.MyApplication;
import com.solvalor.privatearea.network.api.EssayApi;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    public static final String mUserid = "165704";
    /**
     * 正式服务器地址
     */
    public static final String BASE_URL = "https://api.example/shengcai/api/mobile/";
    /**
     * 正式服务器地址------图片
     */
    public static final String BASE_IMAGE_URL = "http://pic.example/";

    /**
     * 我的页面信息的保存
     */
    public static String userid = "",username="",membertime="",membertype="",headimage="",persionalSign = "";



    /**
     * 分享相关
     */
    public static String SHARE_IMAGE_LOGO = "http://static.example/zaoan.jpg";

    /**
     * The URL ends in "rid=", so callers append a value to complete it. SHARE_VIDEO_URL works the
     * same way and differs only in its type parameter.
     */
    public static final String SHARE_REPORT_URL = "http://api.example/shengcai/api/mobile/common/findReporturlById?type=7&rid=";

    public static final String SHARE_VIDEO_URL = "http://api.example/shengcai/api/mobile/common/findReporturlById?type=6&rid=";

    public static final String meetid = "1343";
    public static final String lettermeetid = "1337";




    private static void initOkHttpClient() {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // request bodies carry passwords, so they are not logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // Double-checked locking. The outer test skips the lock once a client exists. The inner
        // test stops a thread that waited on the lock from building a second client and cache over
        // the same directory.
        if (null == mOkHttpClient) {
            synchronized (RetrofitHelper.class) {
                if (null == mOkHttpClient) {
                    File cacheFile = new File(MyApplication.getContext().getCacheDir(), "HttpCache");
                    // 1024 * 1024 * 100 = 104,857,600 bytes, a 100 MiB cap on the response cache
                    // kept under "HttpCache" in the app's cache directory.
                    Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);

                    OkHttpClient client = new OkHttpClient.Builder()
                            .cache(cache).addInterceptor(loggingInterceptor)
                            .addNetworkInterceptor(new StethoInterceptor())
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .build();
                    mOkHttpClient = client;
                }
            }
        }
    }


    private static OkHttpClient mOkHttpClient;

    static {
        initOkHttpClient();
    }




    /**
     * 获取我的相关接口
     *
     * @return
     */
    public static EssayApi getEssayApi() {
        // A new Retrofit and proxy are built on every call, and only mOkHttpClient is shared, so
        // all returned instances use the same connection pool and cache.
        Retrofit mretrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return mretrofit.create(EssayApi.class);
    }



}
