// Stand-in for the Facebook app-events SDK, which cannot be had here: the event and parameter names.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_START_TRIAL = "StartTrial";
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
    public static final String EVENT_PARAM_CONTENT_TYPE = "fb_content_type";
    public static final String EVENT_PARAM_ORDER_ID = "fb_order_id";
}
