/*
 * A request body with a single nullable `hireIdea` value.
 */
package com.bribevan.data.network.models.requests

class HireIdeaRequest(val hireIdea: Long?) : StringJsonRequest()
