/*
 * Lists the application's menu items, each with a fixed snake_case string in itemName. That string
 * can be used to match an entry by text, since it differs from the constant's own name.
 */
package ru.zenrenix.www.view

/**
 * Строковые имена пунктов меню приложения
 */
enum class MenuItems(val itemName: String) {
    CarReservation("car_reservation"),
    PhotoInspection("photo_inspection"),
    Attributes("attributes"),
    Rating("rating"),
    Distrib("distrib"),
    Filter("filter"),
    Navigation("navigation"),
    Priority("priority"),
    Call("call"),
    Balance("balance"),
    BankCard("bank_card"),
    Shifts("shifts"),
    OnBoardComp("on_board_comp"),
    OrdersHist("orders_hist"),
    Settings("settings"),
    Instruction("instruction"),
    About("about"),
    ReturnHome("return_home"),
    Exit("exit")
}
