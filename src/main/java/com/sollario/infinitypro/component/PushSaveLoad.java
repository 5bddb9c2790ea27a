package com.sollario.infinitypro.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollario.infinitypro.component.location.models.InfinityGeoPush;
import com.sollario.infinitypro.component.location.models.PS_Push;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps received geo pushes as one serialized ArrayList in an app-private file, and the ids of
 * viewed pushes as keys in shared preferences.
 */
public class PushSaveLoad {

    private static final String FILE_PATH="push_objects.bodge";
    private static final String VIEWED_PATH="viewedPushContent";

    /**
     * Each save reads the whole list, appends one item and rewrites the file. If the read returns
     * null, the file is rewritten holding only the new item.
     */
    public static void saveFile(Context context, InfinityGeoPush toWrite) throws Exception{

        try {
            ArrayList<InfinityGeoPush> tmp = readPushFile(context);
            if(tmp == null)
            {
                tmp = new ArrayList<>();
                tmp.add(toWrite);
            }
            else
                tmp.add(toWrite);

            // getFileStreamPath resolves under getFilesDir, the same file readPushFile opens.
            // FILE_PATH holds this same name, so all three must stay in sync.
            try (FileOutputStream fos = new FileOutputStream(context.getFileStreamPath("push_objects.bodge"));
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(tmp);
                //Clean up
                fos.flush();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, unreadable or not a list; callers must treat null
     * apart from an empty list. Errors are caught here despite the throws clause.
     */
    public static ArrayList<InfinityGeoPush> readPushFile(Context context) throws Exception
    {
        ArrayList<InfinityGeoPush> tReturn = null;
        try{
            File ext = new File(context.getFilesDir() + File.separator + "push_objects.bodge");
            if(ext.exists())
            {
                try (FileInputStream fis = new FileInputStream(ext);
                     ObjectInputStream ois = new ObjectInputStream(fis)) {
                    Object obj = ois.readObject();
                    // The cast is unchecked, so the element types are not verified.
                    if(obj instanceof ArrayList)
                        tReturn = (ArrayList<InfinityGeoPush>)obj;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return tReturn;
    }

    public static void deleteEntries(Context context, ArrayList<InfinityGeoPush> original, ArrayList<Integer> indexes) throws Exception
    {
        try {
            // Removes from the highest index down so earlier removals do not shift later ones.
            // This needs the indexes in ascending order, and it reverses the caller's list in
            // place.
            Collections.reverse(indexes);
            for (Integer index : indexes)
            {
                // The int cast selects remove by index rather than remove by object.
                original.remove((int)index);
            }
            try (FileOutputStream fos = new FileOutputStream(context.getFileStreamPath("push_objects.bodge"));
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(original);

                //Clean up
                fos.flush();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty string, with no delimiter, when the push has no content. NotificationID is
     * written as a string.
     */
    private static String createJSON(PS_Push toConvert)
    {
        JSONObject returnObject = new JSONObject();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("NotificationID",""+toConvert.notificationID);
            jsonObj.put("Title",toConvert.title);
            jsonObj.put("Message",toConvert.message);
            if(toConvert.content != null)
            {
                JSONObject tmp = new JSONObject();
                tmp.put("Type",toConvert.content.type);
                tmp.put("Value",toConvert.content.value);
                tmp.put("Caption",toConvert.content.caption);
                jsonObj.put("Content",tmp);
            }
            else
            {
                return "";
            }
            returnObject.put("Push",jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // "||" is used as a delimiter.
        return returnObject.toString() + "||";
    }

    public static void readPush(Context context, InfinityGeoPush item){
        try {
            SharedPreferences prefs = context.getSharedPreferences(VIEWED_PATH,Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // Only the key's presence marks the push as viewed; the stored value is ignored.
            edit.putString(item.mPushId, "");
            edit.commit();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns {total, unread}, where unread excludes viewed pushes and pushes without rich
     * content. For example, 5 stored with 2 viewed and 1 lacking rich content gives {5, 2}.
     */
    public static int[] getInboxCount(Context c){
        int[] count = {0,1};
        try {
            ArrayList<InfinityGeoPush> infinityPushInbox = PushSaveLoad.readPushFile(c);
            if(infinityPushInbox != null) {
                int unread_count = infinityPushInbox.size();
                if (unread_count > 0) {
                    count[0] = unread_count;
                    SharedPreferences prefs = c.getSharedPreferences(VIEWED_PATH, Context.MODE_PRIVATE);
                    for (InfinityGeoPush item: infinityPushInbox) {
                        if(prefs.contains(item.mPushId) || item.mRichContent == null)
                            --unread_count;
                    }
                    count[1] = unread_count;
                }
                else{
                    count[1] = 0;
                }
            }
            else{
                count[1] = 0;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return count;
    }
}
