// Stand-in for the Didomi consent SDK, written for this project from its callers.
// It is not the vendor's code.
package io.didomi.sdk.events;

/** Listener for consent SDK events; subclasses override the events they need. */
public class EventListener {

    public void consentChanged(ConsentChangedEvent event) {
    }
}
