/*
 * Describes a JSON response of categories, each holding its own list of scenarios, as classes that
 * Gson fills using the @SerializedName keys rather than the Kotlin property names. The outer
 * object carries the category list and a success flag.
 */
package com.talveno.hellospanish.retrofit.models

import com.google.gson.annotations.SerializedName

data class GetCategoriesScenarios(
    @SerializedName("data") val data: List<Data>,
    @SerializedName("success") val success: Boolean
) {
    /**
     * One category: title is the only property typed non-null, and every other property is
     * nullable with a null default.
     */
    data class Data(
        @SerializedName("description") val description: String? = null,
        @SerializedName("icon_url") val iconUrl: String? = null,
        @SerializedName("id") val id: Int? = null,
        @SerializedName("scenarios") val scenarios: List<Scenario>? = null,
        @SerializedName("title") val title: String
    ) {
        /**
         * The prompts and user_progress values arrive as plain strings and are stored unparsed.
         */
        data class Scenario(
            @SerializedName("character_gender") val characterGender: String? = null,
            @SerializedName("character_name") val characterName: String? = null,
            @SerializedName("description") val description: String? = null,
            @SerializedName("icon_url") val iconUrl: String? = null,
            @SerializedName("id") val id: Int? = null,
            @SerializedName("prompts") val prompts: String? = null,
            @SerializedName("title") val title: String? = null,
            @SerializedName("user_progress") val userProgress: String? = null
        )
    }
}
