/*
 * Checks with org.json whether a string parses as a JSON object or array. Converts Gson JSON trees
 * into objects of a given class by turning them back into text and parsing that text again.
 */
package com.belvito.umiridesdriver.util

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonUtil {

    companion object {
        fun isJSONValid(test: String): Boolean {
            return isJsonObject(test) || isJsonArray(test)
        }

        fun isJsonObject(data: String): Boolean {
            try {
                JSONObject(data)
                return true
            } catch (ex: JSONException) {
                return false
            }
        }

        fun isJsonArray(data: String): Boolean {
            try {
                JSONArray(data)
                return true
            } catch (ex: JSONException) {
                return false
            }
        }

        fun getArrayFromJson(
            gson: Gson?,
            jsonArray: JsonArray?,
            className: Class<*>?
        ): Array<Any> {
            // className should be an array class such as Foo[]::class.java, because the result is
            // cast to Array<Any>.
            return gson?.fromJson<Any>(jsonArray.toString(), className) as Array<Any>
        }

        fun getObjectFromJson(gson: Gson, jsonObject: JsonObject, className: Class<*>?): Any? {
            return gson.fromJson<Any>(jsonObject.toString(), className)
        }
    }

}
