// Stand-in for the Facebook Audience Network SDK, which can't be had here: the ad an event is
// about.
package com.facebook.ads;

public interface Ad {
}
