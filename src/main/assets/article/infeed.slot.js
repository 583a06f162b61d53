/* In-feed advertising slot: commands are queued until an ad library takes them; none is loaded
   here, so no ad is shown. */
window.googletag = window.googletag || { cmd: [] };
