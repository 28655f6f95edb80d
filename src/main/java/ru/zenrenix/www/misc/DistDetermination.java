package ru.zenrenix.www.misc;

// How the taximeter determines the distance: by GPS, by the on-board computer (OBD), or one first and the other as fallback
public enum DistDetermination {
    onlyGPS(0),
    onlyOnBoard(1),
    firstGPSLaterOnBoard(2),
    firstOnBoardLaterGPS(3);

    private final int N;

    DistDetermination(int n) {
        N = n;
    }

    public static DistDetermination parseOf(byte number) {
        for (DistDetermination value : values()) {
            if (value.N == number) return value;
        }
        return onlyGPS;
    }

    public boolean isFirstGPS() {
        return this == onlyGPS || this == firstGPSLaterOnBoard;
    }

    public boolean isFirstOnBoard() {
        return this == onlyOnBoard || this == firstOnBoardLaterGPS;
    }

    public boolean isFirstGPSLaterOnBoard() {
        return this == firstGPSLaterOnBoard;
    }

    public boolean isFirstOnBoardLaterGPS() {
        return this == firstOnBoardLaterGPS;
    }

    public boolean isUseOnBoardForTaximeter() {
        return this != onlyGPS;
    }
}
