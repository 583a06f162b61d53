// Stand-in for the Didomi consent SDK, written for this project from its callers.
// It is not the vendor's code.
package io.didomi.sdk.events;

/** Sent to the listeners when the user's consent choice changes. */
public class ConsentChangedEvent {
}
