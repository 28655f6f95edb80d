package ru.zenrenix.www.misc;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;

// Values of the "city / intercity orders" filter and distribution parameter
public enum CityCountryOrderEnum {
    City(1),
    Country(2);

    private final int N;

    CityCountryOrderEnum(int n) {
        N = n;
    }

    public int getNumber() {
        return N;
    }

    @Override
    public String toString() {
        return Core.getString(this == City ? R.string.s_city : R.string.s_country);
    }
}
