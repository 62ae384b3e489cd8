/*
 * Room type converter that stores a ReferenceInfo column as a Gson JSON string and reads it back,
 * mapping null to null both ways.
 */
package com.bribevan.data.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.bribevan.data.network.models.chat.ReferenceInfo

class ReferenceInfoConverter {
    @TypeConverter
    fun toJson(info: ReferenceInfo?): String? =
        if (info == null) null else Gson().toJson(info)

    @TypeConverter
    fun fromJson(s: String?): ReferenceInfo? =
        if (s == null) null else Gson().fromJson(s, ReferenceInfo::class.java)
}
