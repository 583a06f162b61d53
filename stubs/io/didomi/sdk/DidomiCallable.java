// Stand-in for the Didomi consent SDK, written for this project from its callers.
// It is not the vendor's code.
package io.didomi.sdk;

/** Work to run once the SDK is ready. */
public interface DidomiCallable {
    void call() throws Exception;
}
