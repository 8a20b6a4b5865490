/*
 * Checked exception whose message is kept in its own field and returned by getMessage.
 */
package com.cydevik.plot4j;

public class WrongValueException extends Exception {
    private String message;

    public WrongValueException(String msg) {
        this.message = msg;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
