package ru.zenrenix.www.PayGate;

// Платёжная система, через которую PayGate работает с картами
public enum PaymentSystem {
    None,
    Paymaster,
    Bisys;

    public static PaymentSystem parse(String value) {
        for (PaymentSystem system : values()) {
            if (system.name().equalsIgnoreCase(value)) return system;
        }
        return None;
    }
}
