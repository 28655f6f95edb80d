package ru.zenrenix.www.Storage.Distrib;

// Values of the "market order class" distribution parameter
public enum MarketOrderClassEnum {
    Economy(1),
    Comfort(2),
    Business(3);

    private final int N;

    MarketOrderClassEnum(int n) {
        N = n;
    }

    public int getNumber() {
        return N;
    }
}
