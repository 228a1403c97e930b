/*
 * These tests check the URL and form fields that EssayApi calls build, without a server. requestOf
 * swaps RetrofitHelper's static OkHttp client for a copy whose interceptor records the request and
 * then throws. It runs the call, checks that this exception is the only error, hands back the
 * recorded request and puts the old client back.
 */
package com.solvalor.privatearea

import com.solvalor.privatearea.network.RetrofitHelper
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable
import rx.observers.TestSubscriber
import java.io.IOException

/** An EssayApi call goes through the app's OkHttp client; the request is stopped there, nothing is contacted. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /** The request that [call] hands to the app's OkHttp client. */
    private fun requestOf(call: () -> Observable<ResponseBody>): Request {
        // The field is private and static, so reflection opens it and get(null) reads it without
        // an instance.
        val field = RetrofitHelper::class.java.getDeclaredField("mOkHttpClient").apply { isAccessible = true }
        val client = field.get(null) as OkHttpClient
        val offline = IOException("offline")
        var request: Request? = null
        // The lambda assigns the captured var; throwing here means no response is ever built.
        field.set(null, client.newBuilder().addInterceptor { request = it.request(); throw offline }.build())
        try {
            val subscriber = TestSubscriber<ResponseBody>()
            // onErrorEvents is read right after subscribe with no wait, so the error must reach
            // the subscriber before subscribe returns.
            call().subscribe(subscriber)
            assertSame(offline, subscriber.onErrorEvents.single())
            return request!!
        } finally {
            // Runs even when an assertion fails, so later tests still get the original client.
            field.set(null, client)
        }
    }

    @Test
    fun essayApiCallReachesOkHttpForItsUrl() {
        val request = requestOf { RetrofitHelper.getEssayApi().getEssayApi(RetrofitHelper.meetid, "1", "10", "7") }
        // The arguments "1", "10" and "7" land in currentpage, maxresult and type, and meetid=1343
        // comes from RetrofitHelper.meetid.
        assertEquals(RetrofitHelper.BASE_URL + "common/findHomeReportList?meetid=1343&currentpage=1&maxresult=10&type=7", request.url().toString())
    }

    @Test
    fun changePwdPostsThePasswordsOverHttps() {
        val request = requestOf { RetrofitHelper.getEssayApi().changePwd("7", "1234", "5678") }
        // The expected URL is written out in full rather than built on BASE_URL, so it pins the
        // https scheme.
        assertEquals("https://api.example/shengcai/api/mobile/updatePassword", request.url().toString())
        val body = request.body() as FormBody
        // Comparing lists also checks field order, and that "1234" goes to pwd and "5678" to
        // oldpwd.
        assertEquals(listOf("userid" to "7", "pwd" to "1234", "oldpwd" to "5678"), (0 until body.size()).map { body.name(it) to body.value(it) })
    }
}
