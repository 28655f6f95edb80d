package ru.zenrenix.www.misc;

// Source of a speed/coordinate sent to TM (byte "fromGPS" of U127)
public enum LocationProvider {
    obdii((byte) 0),
    standardGPS((byte) 1),
    standardNetwork((byte) 2),
    googleApiGPS((byte) 3),
    googleApiUnknown((byte) 4);

    public final byte constantValue;

    LocationProvider(byte constantValue) {
        this.constantValue = constantValue;
    }
}
