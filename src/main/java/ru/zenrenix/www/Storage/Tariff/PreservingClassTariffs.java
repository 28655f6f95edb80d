/*
 * Serializable pair of a tariff list and its version; the constructor keeps the passed list
 * reference, not a copy.
 */
package ru.zenrenix.www.Storage.Tariff;

import java.io.Serializable;
import java.util.ArrayList;

// Версия списка тарифов и сам список (файл Tariffs.dat)
public class PreservingClassTariffs implements Serializable {
    public int version;
    public ArrayList<Tariff> tariffsList;

    public PreservingClassTariffs(int version, ArrayList<Tariff> tariffsList) {
        this.version = version;
        this.tariffsList = tariffsList;
    }
}
