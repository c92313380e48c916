/*
 * Outcome of an SDK call, either a typed response or an MFError; Fail fits any MFResult because it
 * extends MFResult<Nothing>.
 */
package com.cybefen.sdk.views

import com.cybefen.sdk.entity.MFError

sealed class MFResult<out T> {
    class Success<out T>(val response: T) : MFResult<T>()
    class Fail(val error: MFError) : MFResult<Nothing>()
}
