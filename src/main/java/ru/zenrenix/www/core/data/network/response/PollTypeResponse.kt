package ru.zenrenix.www.core.data.network.response

import ru.zenrenix.www.activepoll.domain.PollVariant

// Класс-модель для тела ответа
data class PollTypeResponse(
    val id: Int = 0,
    val name: String = "",
    val message: String = "",
    val variantList: List<PollVariant> = emptyList()
)
