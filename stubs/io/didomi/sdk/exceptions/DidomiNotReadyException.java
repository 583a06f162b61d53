// Stand-in for the Didomi consent SDK, written for this project from its callers.
// It is not the vendor's code.
package io.didomi.sdk.exceptions;

public class DidomiNotReadyException extends Exception {

    public DidomiNotReadyException() {
        super("Didomi SDK is not ready; call initialize first");
    }
}
