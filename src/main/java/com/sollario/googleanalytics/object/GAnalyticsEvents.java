package com.sollario.googleanalytics.object;

import com.sollario.tracking.object.CoreTrackEvent;

/**
 * One event of the Google Analytics config, as GAnalyticsTrackingParser reads it: the core
 * tracking event under the name that the Google Analytics parser uses.
 */
public class GAnalyticsEvents extends CoreTrackEvent
{
}
