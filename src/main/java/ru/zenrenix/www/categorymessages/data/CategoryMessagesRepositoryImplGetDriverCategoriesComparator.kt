package ru.zenrenix.www.categorymessages.data

// Orders driver messages by their send/receive date.
class CategoryMessagesRepositoryImplGetDriverCategoriesComparator<T> : Comparator<T> {
    /**
     * Every element must be a DriverMessage or the cast throws. compareValues orders a null date
     * first.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((a as DriverMessage).sendReceiveDate, (b as DriverMessage).sendReceiveDate)
}
