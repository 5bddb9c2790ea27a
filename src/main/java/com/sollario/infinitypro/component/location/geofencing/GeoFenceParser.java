/*
 * Turns a JSON array of geo-push records into InfinityGeoPush objects. It drops pushes whose end
 * time has passed or whose start time is still ahead, and builds each remaining push's fences
 * keyed by fence id, with enter and exit transition flags. Pushes without a Fences array are kept
 * in unFenced until sendUnfenced sends their ids to NotificationIntentService in one intent, so
 * parse must run first. Fences first seen as "all-out" are grouped by push id and handed to the
 * GeofenceRequester.
 */
package com.sollario.infinitypro.component.location.geofencing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sollario.infinitypro.component.location.helpers.GeofenceUtils;
import com.sollario.infinitypro.component.location.models.InfinityGeoPush;
import com.sollario.infinitypro.component.location.models.RichContent;
import com.sollario.infinitypro.component.location.models.SimpleGeofence;
import com.sollario.infinitypro.component.location.services.NotificationIntentService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoFenceParser {
    /**
     * Requester whose allOutFences map is replaced by parse whenever a parse finds at least one
     * all-out fence.
     */
    private GeofenceRequester locationProv;
    /**
     * Nothing in this class clears this list, so it grows over repeated parse calls, and
     * sendUnfenced sends every push collected so far.
     */
    private ArrayList<InfinityGeoPush> unFenced;

    public GeoFenceParser(GeofenceRequester locMan) {
        try {
            locationProv = locMan;
            unFenced = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if anything throws, such as malformed JSON, an unparsable date or a non-numeric
     * coordinate, so one bad record discards the whole batch. The requester is updated only at the
     * end, so a failed parse leaves it untouched.
     */
    public ArrayList<InfinityGeoPush> parse(String json) {
        try {
            HashMap<String, ArrayList<SimpleGeofence>> allOutFences = new HashMap<>();
            JSONArray jsonArr = new JSONArray(json);
            ArrayList<InfinityGeoPush> ret = new ArrayList<>();
            int setLength = jsonArr.length();
            if (setLength > 0) {
                // Dates are read as day/month/two-digit-year hour:minute in the device's default
                // time zone.
                DateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm");
                Calendar expiry = Calendar.getInstance();
                for (int i = 0; i < setLength; i++) {
                    JSONObject jsonPush = jsonArr.optJSONObject(i);
                    if (jsonPush != null) {
                        InfinityGeoPush push = new InfinityGeoPush();
                        ArrayList<SimpleGeofence> fences = new ArrayList<>();
                        push.mPushId = jsonPush.optString("PushID");
                        push.mStartDate = jsonPush.optString("StartDate", null);
                        push.mEndDate = jsonPush.optString("EndDate", null);
                        push.mPushText = jsonPush.optString("PushText");
                        Date d = push.mEndDate != null ? formatter.parse(push.mEndDate) : null;
                        // An endTS left at 0 makes pushExpired return true, because the current
                        // time is past 0, so a push without an EndDate is always skipped.
                        long endTS = 0L;
                        if (d != null) {
                            endTS = d.getTime();
                            // A fresh Calendar for each push keeps the fences of earlier pushes
                            // from sharing one mutated end date.
                            expiry = Calendar.getInstance();
                            expiry.setTime(d);
                        }
                        // An endTS left at 0 makes pushBefore return false, so a push without a
                        // StartDate counts as already started.
                        long startTS = 0L;
                        if (push.mStartDate != null)
                            startTS = formatter.parse(push.mStartDate).getTime();

                        // Example: an EndDate one hour ago gives endTS below the current millis,
                        // so the push is skipped. A StartDate one hour ahead gives startTS above
                        // it, so the push is also skipped.
                        if (pushExpired(endTS)) continue;
                        if (pushBefore(startTS)) continue;

                        // Only the first entry is used. If that entry is not an object, the push
                        // keeps the empty RichContent made just below.
                        JSONArray richContent = jsonPush.optJSONArray("RichContent");
                        if (richContent != null && richContent.length() > 0) {
                            push.mRichContent = new RichContent();
                            JSONObject jsonRich = richContent.optJSONObject(0);
                            if (jsonRich != null) {
                                RichContent mRichContent = new RichContent();
                                mRichContent.mRichPushId = jsonRich.optString("RichPushID");
                                mRichContent.mMailText = jsonRich.optString("MailText");
                                mRichContent.mContentUrl = jsonRich.optString("ContentURL");
                                mRichContent.mContentType = jsonRich.optString("ContentType");
                                // Only ShareLink becomes null when missing. The other fields
                                // become empty strings.
                                mRichContent.mShareLink = jsonRich.optString("ShareLink", null);
                                push.mRichContent = mRichContent;
                            }
                        }

                        // A push with no Fences key goes to unFenced and is still returned. An
                        // empty array adds it to neither the all-out map nor unFenced.
                        JSONArray jsonFenceArr = jsonPush.optJSONArray("Fences");
                        if (jsonFenceArr != null) {
                            int fenceCount = jsonFenceArr.length();
                            if (fenceCount > 0) {
                                push.mFences = new HashMap<>();
                                for (int j = 0; j < fenceCount; j++) {
                                    JSONObject idxFence = jsonFenceArr.optJSONObject(j);
                                    if (idxFence != null) {
                                        SimpleGeofence fence = new SimpleGeofence();
                                        fence.mId = idxFence.optString("GeoFenceID");
                                        // A missing coordinate gives an empty string here, which
                                        // throws NumberFormatException and makes parse return
                                        // null.
                                        fence.mLatitude = Double.parseDouble(idxFence.optString("Latitude"));
                                        fence.mLongitude = Double.parseDouble(idxFence.optString("Longitude"));
                                        fence.mRadius = Float.parseFloat(idxFence.optString("Radius"));
                                        // Every fence of a push shares this one Calendar instance.
                                        fence.endDate = expiry;
                                        String transitionType = idxFence.optString("Type");
                                        // Transition flags: 1 = enter, 2 = exit
                                        if (push.mFences.containsKey(fence.mId)) {
                                            fence.mTransitionType = push.mFences.get(fence.mId).mTransitionType;
                                            switch (transitionType) {
                                                case "all-in":
                                                    fence.mTransitionType |= 1;
                                                    break;
                                                case "trip-in":
                                                    fence.mTransitionType |= 1;
                                                    break;
                                                case "all-out":
                                                    fence.mTransitionType |= 2;
                                                    break;
                                                case "trip-out":
                                                    fence.mTransitionType |= 2;
                                                    break;
                                            }
                                        } else { //New
                                            switch (transitionType) {
                                                case "all-in":
                                                    fence.mTransitionType = 1;
                                                    break;
                                                case "trip-in":
                                                    fence.mTransitionType = 1;
                                                    break;
                                                case "all-out":
                                                    fence.mTransitionType = 2;
                                                    // This is the only case that collects a fence for
                                                    // the all-out map, and only when the id's first
                                                    // occurrence in this push is "all-out".
                                                    fences.add(fence);
                                                    break;
                                                case "trip-out":
                                                    fence.mTransitionType = 2;
                                                    break;
                                            }
                                        }
                                        push.mFences.put(fence.mId, fence);
                                    }
                                }
                                // A push gets an entry only when at least one of its fences was
                                // collected.
                                if (fences.size() > 0)
                                    allOutFences.put(push.mPushId, fences);
                            }
                        } else
                            unFenced.add(push);
                        ret.add(push);
                    }
                }
                // Releases the spare capacity left by skipped records.
                ret.trimToSize();
            }
            // When no all-out fence was found, the requester keeps whatever map it already had.
            if (allOutFences.size() > 0)
                locationProv.allOutFences = allOutFences;
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks whether the given end timestamp is already in the past
     *
     * @param time end time in milliseconds
     * @return true if the push has expired
     */
    private boolean pushExpired(long time) {
        try {
            Calendar expiry = Calendar.getInstance();
            expiry.setTimeZone(TimeZone.getTimeZone("UTC"));
            // setTimeZone does not change the epoch millis, so both checks compare plain
            // timestamps. A failure returns false, which keeps the push.
            return expiry.getTimeInMillis() > time;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean pushBefore(long time) {
        try {
            Calendar expiry = Calendar.getInstance();
            expiry.setTimeZone(TimeZone.getTimeZone("UTC"));
            return time > expiry.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins the ids of all collected pushes with the geofence id delimiter and starts
     * NotificationIntentService with them and a fixed transition value of 10. An empty list still
     * starts the service, with an empty status string.
     */
    public void sendUnfenced(Context context) {
        try {
            String[] ids = new String[unFenced.size()];
            int count = 0;
            for (InfinityGeoPush push : unFenced) {
                ids[count] = push.mPushId;
                count++;
            }
            String statusMessage = TextUtils.join(GeofenceUtils.GEOFENCE_ID_DELIMITER, ids);
            Intent geofenceIntent = new Intent(context, NotificationIntentService.class);
            geofenceIntent.putExtra("com.example.android.geofence.EXTRA_GEOFENCE_STATUS", statusMessage);
            geofenceIntent.putExtra("com.example.android.geofence.EXTRA_GEOFENCE_TRANSITION", 10);
            context.startService(geofenceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
