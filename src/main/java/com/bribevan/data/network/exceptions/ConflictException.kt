/*
 * Signals a conflict and carries a message string, with no response body attached.
 */
package com.bribevan.data.network.exceptions

class ConflictException(message: String) : Exception(message)
