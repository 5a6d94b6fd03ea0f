/*
 * Maps a JSON response of entries, each with content, date, time zone, mood, location, hashtags
 * and attached media, through Gson using the @SerializedName keys. Every property is a nullable
 * var, so callers must handle absent fields and may change values after parsing.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class GetEntriesResponse(
    @SerializedName("entries")
    var entries: List<Entry>?,
    @SerializedName("success")
    var success: Boolean?
) {
    data class Entry(
        @SerializedName("content")
        var content: String?,
        @SerializedName("entry_date")
        var entryDate: String?,
        @SerializedName("hashtags")
        var hashtags: String?,
        @SerializedName("time_zone")
        var timeZone: String?,
        @SerializedName("id")
        var id: Int?,
        @SerializedName("local_Id")
        var localId: String?,
        @SerializedName("is_favorite")
        var isFavorite: Int?,
        @SerializedName("location")
        var location: String?,
        @SerializedName("media")
        var media: List<Media>?,
        @SerializedName("mood")
        var mood: String?
    ) {
        data class Media(
            @SerializedName("media_type")
            var mediaType: String?,
            @SerializedName("media_url")
            var mediaUrl: String?
        )
    }
}
