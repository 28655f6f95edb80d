package ru.zenrenix.www.Storage.Candidate

import com.google.gson.annotations.SerializedName

// Обёртка JSON:API документа TM HTTP API: {"data": ...}
class Data<T> {
    @SerializedName("data")
    var data: T? = null
}
