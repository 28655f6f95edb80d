/*
 * Gson result of a code check; false until a reply sets it.
 */
package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

class CheckedCode {
    @SerializedName("is_correct")
    var isCorrect: Boolean = false
}
