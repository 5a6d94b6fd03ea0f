/*
 * Describes one user's profile, language, proficiency, subscription and quota fields, each bound
 * to a snake_case JSON key through Gson's SerializedName so Kotlin names can differ from the wire
 * names.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var, so missing keys leave null and callers can edit fields in
 * place; freeQuotaExpired is an Int, not a Boolean.
 */
data class User (
    @SerializedName("about_info")
    var aboutInfo: String?,
    @SerializedName("email")
    var email: String?,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("improvement_areas")
    var improvementAreas: String?,
    @SerializedName("locale")
    var locale: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("native_language")
    var nativeLanguage: String?,
    @SerializedName("proficiency_level")
    var proficiencyLevel: String?,
    @SerializedName("profile_url")
    var profileUrl: String?,
    @SerializedName("subscription_status")
    var subscriptionStatus: String?,
    @SerializedName("time_zone")
    var timeZone:String?,
    @SerializedName("free_quota_expired")
    var freeQuotaExpired: Int?,
)
