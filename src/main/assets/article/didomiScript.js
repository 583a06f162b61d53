/* Consent hooks: callbacks queued here run once the consent notice script is ready. */
window.didomiOnReady = window.didomiOnReady || [];
