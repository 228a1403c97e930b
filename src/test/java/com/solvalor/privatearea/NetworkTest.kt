package com.solvalor.privatearea

import com.solvalor.privatearea.network.RetrofitHelper
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.observers.TestSubscriber
import java.io.IOException

/** An EssayApi call goes through the app's OkHttp client; the request is stopped there, nothing is contacted. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @Test
    fun essayApiCallReachesOkHttpForItsUrl() {
        val field = RetrofitHelper::class.java.getDeclaredField("mOkHttpClient").apply { isAccessible = true }
        val client = field.get(null) as OkHttpClient
        val offline = IOException("offline")
        var url: String? = null
        field.set(null, client.newBuilder().addInterceptor { url = it.request().url().toString(); throw offline }.build())
        try {
            val subscriber = TestSubscriber<ResponseBody>()
            RetrofitHelper.getEssayApi().getEssayApi(RetrofitHelper.meetid, "1", "10", "7").subscribe(subscriber)
            assertSame(offline, subscriber.onErrorEvents.single())
            assertEquals(RetrofitHelper.BASE_URL + "common/findHomeReportList?meetid=1343&currentpage=1&maxresult=10&type=7", url)
        } finally {
            field.set(null, client)
        }
    }
}
