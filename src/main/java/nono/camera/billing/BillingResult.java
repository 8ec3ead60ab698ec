/*
 * Holds a billing response code and its message. isSuccess is true only for code 0, and toString
 * gives both values for logging.
 */
package nono.camera.billing;

/**
 * Outcome of a billing request: a response code, 0 meaning success, and its message.
 */
public final class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
