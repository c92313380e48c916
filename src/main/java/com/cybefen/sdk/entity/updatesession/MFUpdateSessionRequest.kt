/*
 * Sends a Google Pay token to UpdateSession for a session, and reads back the session id that is
 * returned.
 */
package com.cybefen.sdk.entity.updatesession

class MFUpdateSessionRequest(val sessionId: String, val token: String, val tokenType: String)

class MFUpdateSessionResponse(val sessionId: String)
