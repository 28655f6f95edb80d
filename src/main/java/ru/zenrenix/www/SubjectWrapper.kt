package ru.zenrenix.www

// A list loaded from the server (bank cards, global attributes) and whether the load succeeded
class SubjectWrapper(val list: List<*>?, val success: Boolean)
