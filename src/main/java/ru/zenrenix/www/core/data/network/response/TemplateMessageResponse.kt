package ru.zenrenix.www.core.data.network.response

// Класс-модель для тела ответа
data class TemplateMessageResponse (
    val text: String
)
