/*
 * Pairs each channel with its number, which getNumber returns.
 */
package ru.zenrenix.www.misc;

// Order market channels (OrderListItem.marketChannel)
public enum MarketChannel {
    mc1331(1);

    private final int N;

    MarketChannel(int n) {
        N = n;
    }

    public int getNumber() {
        return N;
    }
}
