package com.galvivo.iapv4

import com.galvivo.ResultAPI

/** Carries the result of a failed IAP step to where it is reported. */
class IapException(val iapResult: ResultAPI) : Exception(iapResult.toString()) {
    constructor(errorCode: Int, code: ResultAPI.Code, message: String) : this(ResultAPI(errorCode, code, message))
}
