package ru.zenrenix.www.Storage.DriverMessage

enum class SenderKind (private val code:Int) {
    hist(-3),

    news(-1),
    none(0),
    disp(1),
    system(2),
    driver(3),
    client(4),
    all(5);



    val number: Int
        get() {
            return code
        }

    companion object {
        /**
         * Matches on code, not ordinal; an unmatched code such as -2 yields none.
         */
        fun valueOf(number: Int): SenderKind {
            for (i in SenderKind.values()) {
                if (i.number == number) {
                    return i
                }
            }
            return none
        }
    }
}
// 1- диспетчер,
// 2- система (сообщение о удалении заказа и пр.),
// 3- водила,
// 4 – клиент,
// 5- это сообщение должны прочитать все на линии
