package ru.zenrenix.www.interfaces;

// Named values a tariff script reads from / writes to the app
public interface IExtReadWriterVM {
    int onReadI(String name, String section);

    float onReadF(String name, String section);

    String onReadS(String name, String section);

    void onWriteI(String name, String section, int value);

    void onWriteF(String name, String section, float value);

    void onWriteS(String name, String section, String value);
}
