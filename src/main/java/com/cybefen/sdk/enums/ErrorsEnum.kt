/*
 * Fixed codes and default messages for Google Pay failures and cancellations.
 */
package com.cybefen.sdk.enums

enum class ErrorsEnum(val statusCode: Int, val errorMessage: String) {
    GOOGLE_PAY_ERROR(1001, "Google Pay failed"),
    GOOGLE_PAY_CANCELLED(1002, "Google Pay was cancelled")
}
