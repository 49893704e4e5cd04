/*
 * Cursor column names that AmazonUserDataClient reads from the age-data provider. Each must
 * exactly match the provider's column name.
 */
package com.galvivo.iapv4.market.amazon.userdata

/**
 * 사용자 연령 데이터 조회 결과의 컬럼 이름.
 */
object UserAgeDataResponse {
    const val COLUMN_RESPONSE_STATUS = "responseStatus"
    const val COLUMN_USER_STATUS = "userStatus"
    const val COLUMN_AGE_LOWER = "ageLower"
    const val COLUMN_AGE_UPPER = "ageUpper"
    const val COLUMN_MOST_RECENT_APPROVAL_DATE = "mostRecentApprovalDate"
    const val COLUMN_USER_ID = "userId"
}
