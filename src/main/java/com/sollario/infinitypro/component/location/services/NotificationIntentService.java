package com.sollario.infinitypro.component.location.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.InboxActivity;
import com.sollario.infinitypro.component.PushSaveLoad;
import com.sollario.infinitypro.component.location.models.InfinityGeoPush;
import com.sollario.infinitypro.component.location.models.RichContent;
import com.sollario.infinitypro.component.location.models.SimpleGeofence;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Handles trigger intents on the IntentService worker thread, matching ids against the pushes
 * stored in "fences.bodge" and posting each push's notification at most once.
 */
@SuppressWarnings(value = { "unused", "unchecked" })
public class NotificationIntentService extends IntentService {

    public NotificationIntentService() {
        super("NotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent.getExtras() != null) {
                // A comma-separated list of ids.
                String fenceIds = intent.getExtras().getString("com.example.android.geofence.EXTRA_GEOFENCE_STATUS");
                // The key's presence alone selects push-id mode; its value is ignored.
                boolean usePushId = intent.getExtras().containsKey("com.sollario.pushsuite.USEPUSHIDS");
                if(usePushId){
                    parsePushIds(fenceIds);
                }else{
                    // getInt gives 0 when the extra is missing.
                    int transistionId = intent.getExtras().getInt("com.example.android.geofence.EXTRA_GEOFENCE_TRANSITION");
                    filterNotification(fenceIds, transistionId);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Processes the data and handles the loading of any content
     *
     * @param incomingPushIds the pushIds triggered to handle
     */
    protected void parsePushIds(String incomingPushIds) {
        // Each id notifies only the first stored push with the same mPushId.
        try {
            if (!TextUtils.isEmpty(incomingPushIds)) {
                String[] pushIds = incomingPushIds.split(",");
                int stringCount = pushIds.length;

                String pushText = "";
                String mailText = "";

                if (stringCount > 0) {
                    //read the local file of fences
                    ArrayList<InfinityGeoPush> existingFences = readExistingFences();

                    if (existingFences != null && existingFences.size() > 0) {
                        for (int i = 0; i < stringCount; i++) {
                            String pushId = pushIds[i];

                            for (InfinityGeoPush push : existingFences) {
                                if (push.mPushId.equals(pushId)) {
                                    // A non-numeric push id throws here; the outer catch ends
                                    // the loop and the remaining ids are skipped.
                                    int id = Integer.parseInt(push.mPushId);
                                    pushText = push.mPushText;
                                    mailText = "";
                                    if (push.mRichContent != null) {
                                        mailText = push.mRichContent.mMailText;
                                    }
                                    sendNotification(id, pushText, mailText, push);

                                    //already sent one for this fence, must skip to next
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Processes any of the fence ids which were triggered and creates any notifications required.
     *
     * @param incomingFences      the fences triggered to check and build notifications for
     * @param triggeredTransitionId the transition that was fired
     */
    private void filterNotification(String incomingFences, int triggeredTransitionId) {
        // Pushes with fences match by fence id and transition type; pushes without fences match by
        // push id.
        try {
            if (!TextUtils.isEmpty(incomingFences)) {
                String[] fences = incomingFences.split(",");
                int stringCount = fences.length;

                String pushText = "";
                String mailText = "";

                String idList = ",";

                if (stringCount > 0) {
                    //read the local file of fences
                    ArrayList<InfinityGeoPush> existingFences = readExistingFences();

                    if (existingFences != null && existingFences.size() > 0) {
                        for (int i = 0; i < stringCount; i++) {
                            String fenceId = fences[i];
                            int id = -1;

                            for (InfinityGeoPush push : existingFences) {
                                //pushes with fences are matched by fence id, each push notified at most once
                                if (push.mFences != null) {
                                    SimpleGeofence simpleGeofence = push.mFences.get(fenceId);
                                    if (simpleGeofence != null) {
                                        // idList holds comma-delimited ids and each id is tested
                                        // with its delimiters. It spans every fence id in this
                                        // intent.
                                        if (!idList.contains("," + push.mPushId + ",")) {
                                            //filter by triggeredTransition ID
                                            if (simpleGeofence.mTransitionType == triggeredTransitionId) {
                                                idList+=push.mPushId + ",";
                                                id = Integer.parseInt(push.mPushId);

                                                if (push.mRichContent != null) {
                                                    pushText = push.mPushText;
                                                    mailText = push.mRichContent.mMailText;
                                                }else{
                                                    pushText = push.mPushText;
                                                    mailText = "";
                                                }

                                                sendNotification(id, pushText, mailText, push);
                                            }
                                        }
                                    }
                                    // Fenced pushes never reach the break, so every stored push is
                                    // checked against each fence id.
                                    continue;
                                } else if (!push.mPushId.equals(fenceId)) {
                                    continue;
                                } else {
                                    // A push without rich content is notified with its own id and
                                    // text, as a fenced one is.
                                    id = Integer.parseInt(push.mPushId);
                                    pushText = push.mPushText;
                                    mailText = push.mRichContent != null ? push.mRichContent.mMailText : "";
                                }

                                sendNotification(id, pushText, mailText, push);
                                // Only the first unfenced push whose id matches is notified.
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Method that returns true if the push exist already or false if not
     */
    public boolean checkPushExists(String pushId) {
        // A failed read is treated as no pushes, so the result is false.
        ArrayList<InfinityGeoPush> existingPushes = new ArrayList<InfinityGeoPush>();
        try {
            existingPushes = PushSaveLoad.readPushFile(this);
        } catch (Exception ex) {
        }

        if (existingPushes != null && existingPushes.size() > 0) {
            for (InfinityGeoPush push : existingPushes) {
                if (push.mPushId.equals(pushId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Method that returns an arraylist of existing fences
     */
    protected ArrayList<InfinityGeoPush> readExistingFences() {
        // Null when the file is missing, unreadable or not an ArrayList; element types are
        // unchecked, so a wrong element fails later in the caller's loop.
        try {
            //create the existing file object in context
            File file = getFileStreamPath("fences.bodge");

            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file);
                     ObjectInputStream ois = new ObjectInputStream(fis)) {
                    Object readObject = ois.readObject();

                    if (readObject instanceof ArrayList<?>) {
                        return (ArrayList<InfinityGeoPush>) readObject;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Posts a notification in the notification bar when a transition is detected. If the user clicks
     * the notification, control goes to the inbox for rich pushes, otherwise to the main Activity.
     *
     * @param id          id of the push
     * @param pushText    push text to show to the user
     * @param mailMessage text shown as the notification content
     * @param push        the push to parse and get rich content id from if one exists
     */
    private void sendNotification(int id, String pushText, String mailMessage, InfinityGeoPush push) {
        // Deduplication depends on the push being saved after it is posted; the same id also
        // replaces an earlier notification still on screen.
        try {
            //only create the notification if it's never been done before
            if (!checkPushExists(String.valueOf(id))) {

                //if rich we have to open the inbox
                Intent notificationIntent;

                if (push.mRichContent != null) {
                    notificationIntent = new Intent(this, InboxActivity.class);

                    Bundle mBundle = new Bundle();
                    Bundle pushBundle = new Bundle();
                    // The inbox reads the push id from "richpush" inside the "pushNotification"
                    // bundle.
                    pushBundle.putInt("richpush", id);
                    mBundle.putBundle("pushNotification", pushBundle);
                    notificationIntent.putExtras(mBundle);
                } else {
                    notificationIntent = new Intent(this, InfinityProApplication.getMainActivity());
                }

                //Set flag to prevent duplicate activities
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // The push id is the request code, so each push keeps its own PendingIntent and
                // extras.
                PendingIntent notificationPendingIntent = PendingIntent.getActivity(getApplicationContext(), id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
                notificationBuilder.setSmallIcon(getPushIcon());
                notificationBuilder.setContentTitle(pushText);
                notificationBuilder.setContentText(mailMessage);
                notificationBuilder.setContentIntent(notificationPendingIntent);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setAutoCancel(true);

                // Get an instance of the Notification manager
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Build the notification and issue it with notification manager.
                mNotificationManager.notify(id, notificationBuilder.build());

                if (push != null) {
                    // If saving fails the push is not recorded, so it can be notified again.
                    try {
                        //load up any previous called pushes and save this push
                        PushSaveLoad.saveFile(this, push);

                        // The cast runs after the save; a different application class throws here
                        // and is caught, with the push already stored.
                        if (push.mRichContent != null && getApplication() != null) {
                            //notify any listeners of a new rich content push
                            ((InfinityProApplication) getApplication()).notifyInboxUpdate();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Subclasses can override this to supply another small icon.
    protected Integer getPushIcon(){
        return R.drawable.ic_push_notification;
    }
}
