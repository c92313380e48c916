/*
 * Carries a failure's numeric code and readable message; MFSDK uses -1 for exceptions and the HTTP
 * status for refusals.
 */
package com.cybefen.sdk.entity

class MFError(val code: Int, val message: String)
