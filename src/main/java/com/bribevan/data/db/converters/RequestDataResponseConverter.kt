/*
 * Room type converter that turns a RequestDataResponse into a Gson JSON string and back; null maps
 * to null both ways, and each call makes a new Gson.
 */
package com.bribevan.data.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.bribevan.data.network.models.chat.RequestDataResponse

class RequestDataResponseConverter {
    @TypeConverter
    fun toJson(response: RequestDataResponse?): String? =
        if (response == null) null else Gson().toJson(response)

    @TypeConverter
    fun fromJson(s: String?): RequestDataResponse? =
        if (s == null) null else Gson().fromJson(s, RequestDataResponse::class.java)
}
