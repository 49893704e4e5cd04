/*
 * Reads the user's age-range data from the Amazon Appstore content provider on a background
 * thread, waiting at most five seconds and returning null on timeout or any failure.
 * queryUserDataInternal chooses the authority and path. Outside the REAL zone, a valid testcase
 * system property routes the query to the app-specific test authority, passing the number as
 * testOption. Only the first cursor row is mapped to MarketAmazon.UserData, using the column names
 * in UserAgeDataResponse.
 */
package com.galvivo.iapv4.market.amazon.userdata

import android.content.Context
import android.net.Uri
import android.os.CancellationSignal
import com.galvivo.core.Configuration
import com.galvivo.core.Logger
import com.galvivo.core.Product
import com.galvivo.core.configuration.HiveZoneType
import com.galvivo.module.interfaces.iapv4.market.MarketAmazon
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Amazon Appstore 의 content provider 에서 사용자의 연령 범위 정보를 조회한다.
 *
 * REAL 이 아닌 존에서는 시스템 프로퍼티로 지정한 TestCase 번호(1~12)가 있으면
 * 테스트용 authority 로 조회한다.
 */
internal object AmazonUserDataClient {
    private const val DEFAULT_AUTHORITY = "amzn_appstore"
    /**
     * Built from Product.appIdentifier when this object is first initialized.
     */
    internal val testAuthority: String = Product.appIdentifier + ".amzn_test_appstore"

    /**
     * A single shared thread runs queries one at a time. A slow query delays later calls, which
     * may then time out on their own five-second wait.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun getMyData(context: Context): MarketAmazon.UserData? {
        // The signal is handed to ContentResolver.query, so a timeout can abort the provider call
        // itself and not only the wait on the future.
        val cancellationSignal = CancellationSignal()
        val callable = Callable {
            queryUserDataInternal(context, cancellationSignal)
        }
        val future = executor.submit(callable)

        // 5초 안에 결과를 받지 못하거나 실패하면 조회를 취소하고 null 을 돌려준다.
        return runCatching {
            // future.get throws on timeout, interruption or a failure inside the query.
            // runCatching catches all of these.
            future[5L, TimeUnit.SECONDS]
        }.onFailure {
            cancellationSignal.cancel()
            future.cancel(true)
        }.getOrNull()
    }


    private fun queryUserDataInternal(context: Context, cancellationSignal: CancellationSignal): MarketAmazon.UserData {
        try {
            val testOption = testCase()
            val enableFake = testOption != null
            Logger.d("[AmazonUserDataClient] enableFake: $enableFake")
            val authority = if (enableFake) testAuthority else DEFAULT_AUTHORITY
            val path = if (enableFake) {
                "/getUserAgeData?testOption=$testOption"
            } else {
                "/getUserAgeData"
            }
            val uri = Uri.parse("content://$authority$path")
            // A null cursor, an empty cursor and any other exception are all rethrown wrapped as
            // "Query failed", which getMyData turns into null.
            val cursor = context.contentResolver.query(uri, null, null, null, null, cancellationSignal) ?: throw RuntimeException("No user data available")
            cursor.use {
                return if (it.moveToFirst()) {
                    val ageLowerColIndex = it.getColumnIndex(UserAgeDataResponse.COLUMN_AGE_LOWER)
                    val ageUpperColIndex = it.getColumnIndex(UserAgeDataResponse.COLUMN_AGE_UPPER)
                    MarketAmazon.UserData(
                            responseStatus = it.getString(it.getColumnIndex(UserAgeDataResponse.COLUMN_RESPONSE_STATUS)),
                            userStatus = it.getString(it.getColumnIndex(UserAgeDataResponse.COLUMN_USER_STATUS)),
                            userAgeLowerRange = if (!it.isNull(ageLowerColIndex)) it.getInt(ageLowerColIndex) else null,
                            userAgeUpperRange = if (!it.isNull(ageUpperColIndex)) it.getInt(ageUpperColIndex) else null,
                            userMostRecentApprovalDate = it.getString(it.getColumnIndex(UserAgeDataResponse.COLUMN_MOST_RECENT_APPROVAL_DATE)),
                            amazonUserId = it.getString(it.getColumnIndex(UserAgeDataResponse.COLUMN_USER_ID)))
                } else {
                    throw RuntimeException("No user data available")
                }
            }
        } catch (e: Exception) {
            throw RuntimeException("Query failed", e)
        }
    } // queryUserDataInternal()

    private fun testCase(): Int? {
        return if (Configuration.zone != HiveZoneType.REAL) runCatching {
            // Any property value that is not a number or falls outside 1..12 gives null. For
            // example "7" gives 7, "13" gives null, and "abc" throws NumberFormatException, which
            // runCatching turns into null.
            getProp("testcase")?.toInt()?.takeIf { it in 1..12 }
        }.getOrNull() else {
            null
        }
    } // testCase()

    private fun getProp(key: String): String? {
        val platformProp = "debug.hive.agerange.$key"

        return kotlin.runCatching {
            // android.os.SystemProperties.get is reached by reflection. Any reflection failure is
            // logged as a warning and yields null.
            Class.forName("android.os.SystemProperties").run {
                val get = getMethod("get", String::class.java, String::class.java)
                get.invoke(this, platformProp, "")
            }.apply {
                Logger.d("$platformProp: $this")
            }?.toString()
        }
                .onFailure {
                    Logger.w("$platformProp: failed : $it")
                }
                .getOrNull()
    } // getProp()

}
