/*
 * Request body that carries a single query string, written as JSON.
 */
package com.bribevan.data.network.models.requests

class QueryRequest(private val query: String): StringJsonRequest()
