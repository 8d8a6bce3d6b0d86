package com.drateno.mas.error;

/**
 * An error that an adapter reports to the mediation host: a code and a message.
 */
public class Yodo1MasError {
    private final int code;
    private final String message;

    /**
     * Messages built by the adapter base begin with the adapter's bracketed class name.
     */
    public Yodo1MasError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
