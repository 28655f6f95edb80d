package ru.zenrenix.www.PayGate;

// Способ подтверждения операции PayGate: веб-форма банка (3DS) или код, введённый в приложении
public enum ConfirmationTypeEnum {
    WebForm("web_form"),
    Code("code");

    private final String apiName;

    ConfirmationTypeEnum(String apiName) {
        this.apiName = apiName;
    }

    public static ConfirmationTypeEnum parse(String value) {
        for (ConfirmationTypeEnum type : values()) {
            if (type.apiName.equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) return type;
        }
        return WebForm;
    }
}
