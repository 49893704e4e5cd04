/*
 * The outcome of an SDK call: an error number, a code that names the case and a message. Only a
 * Success code counts as success.
 */
package com.galvivo

class ResultAPI @JvmOverloads constructor(
    val errorCode: Int = 0,
    val code: Code = Code.Success,
    val message: String = ""
) {
    /**
     * Derives errorCode from code: Success gives 0 and any other code -1. For example,
     * ResultAPI(Code.IAPV4CancelPayment, "canceled") has errorCode -1.
     */
    constructor(code: Code, message: String) : this(if (code == Code.Success) 0 else -1, code, message)

    /**
     * Judged by code alone, so ResultAPI(5) counts as success: code keeps its Success default even
     * though errorCode is 5.
     */
    val isSuccess: Boolean
        get() = code == Code.Success

    val isFailure: Boolean
        get() = !isSuccess

    override fun toString() = "ResultAPI { errorCode: $errorCode, code: $code, message: $message }"

    enum class Code {
        Success,
        CommonUnknown,

        AuthV4CanceledLogin,
        AuthV4NotSupportedProviderType,
        AuthV4ProviderMissingKey,
        AuthV4WechatInProgress,
        AuthV4WechatInvalidResponse,
        AuthV4WechatNotSupportedRequest,
        AuthV4WechatResponseError,
        AuthV4WechatResponseFailLogin,
        AuthV4WechatResponseFailLoginAuthDenied,
        AuthV4WechatResponseFailUserInfo,

        IAPLebiBalanceNetworkError,
        IAPLebiBalanceParamJsonException,
        IAPLebiInitializeJsonException,
        IAPLebiInitializeNetworkError,
        IAPLebiInternalRequestException,
        IAPLebiPostException,
        IAPLebiPurchaseJsonException,
        IAPLebiPurchaseNetworkError,
        IAPLebiVerifyOrderJsonException,
        IAPLebiVerifyOrderNetworkError,

        IAPV4CancelPayment,
        IAPV4EmptyParamMarketPID,
        IAPV4FailMarketConnect,
        IAPV4FailToRestore,
        IAPV4FinishMarketPidEmpty,
        IAPV4InProgressPurchasing,
        IAPV4NeedRestore,
        IAPV4NothingToRestore,
        IAPV4PendingPurchase,
        IAPV4ProductNotExistInIAPServer,
    }
}
