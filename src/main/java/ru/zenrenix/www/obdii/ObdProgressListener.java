package ru.zenrenix.www.obdii;

//Получатель результатов выполненных команд OBD
public interface ObdProgressListener {
    void stateUpdate(ObdCommandJob job);
}
