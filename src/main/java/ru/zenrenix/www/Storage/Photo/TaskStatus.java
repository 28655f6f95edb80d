package ru.zenrenix.www.Storage.Photo;

// Состояние задачи фотоосмотра (PhotoTask)
enum TaskStatus {
    WaitingExecution,
    Execution,
    WaitingSend,
    NeedSend,
    Sending,
    WaitingConfirm,
    Exception
}
