package com.valberia.billing;

/**
 * The outcome of a billing operation: the service's response code and a message for the player.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /**
     * Only code 0 counts as success. Every other code, user cancel included, is a failure.
     */
    public boolean isSuccess() {
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
