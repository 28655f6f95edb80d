package ru.zenrenix.www.Storage.DriverMessage

// A message of an order's client chat history (see HistMessageList)
class HistChatMessage : PersonalMessage()
