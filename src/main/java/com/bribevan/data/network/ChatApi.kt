/*
 * Declares Retrofit chat endpoints for initial rooms and users, initial messages, changes since a
 * given point, paged room history and discussion preparation. Each returns an unexecuted Call.
 * Unlike CalculatorApi, these calls return bare models rather than a BaseResponse wrapper.
 */
package com.bribevan.data.network

import com.bribevan.data.network.models.chat.ChatChanges
import com.bribevan.data.network.models.chat.MessageResponse
import com.bribevan.data.network.models.chat.PrepareDiscussionRequest
import com.bribevan.data.network.models.chat.PrepareDiscussionResponse
import com.bribevan.data.network.models.chat.RoomsAndUsers
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChatApi {
    @GET("/api/v1/chat/getInitialInfo")
    fun fetchInitialInfo(): Call<RoomsAndUsers>

    @GET("/api/v1/chat/getInitialMessages")
    fun fetchInitialMessages(): Call<List<MessageResponse>>

    @GET("/api/v1/chat/getChangesFrom")
    fun fetchChangesFrom(@Query("from") from: String): Call<ChatChanges>

    /**
     * The bracketed query names form nested options parameters. The date is passed as a string and
     * limit caps how many messages come back.
     */
    @GET("/api/v1/chat/fetchRoomHistory")
    fun fetchRoomHistory(
        @Query("roomId") roomId:String,
        @Query("options[before]") date:String,
        @Query("options[limit]") limit:Int
    ): Call<List<MessageResponse>>

    @POST("/api/v1/chat/prepareDiscussion")
    fun prepareDiscussion(
        @Body request: PrepareDiscussionRequest
    ):retrofit2.Call<PrepareDiscussionResponse>
}
