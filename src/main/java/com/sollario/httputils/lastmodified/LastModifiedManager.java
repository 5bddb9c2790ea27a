package com.sollario.httputils.lastmodified;

import android.content.Context;

import com.sollario.utilities.MiscUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores one serialized LastModifiedStore per remote location under cacheDir/lastModified. Each
 * file is named by the MD5 of the location plus ".bodge". Clearing the cache directory forgets
 * every stored value.
 */
public class LastModifiedManager {
    /**
    * Get a LastModified value for a specific file/URL
    * @param context An application context (provides access to cache dir)
    * @param fileLocation The file or URL to fetch the LastModfied for
    * @return The LastModified value stored for the fileLocation, otherwise returns 0
    */
    public static String lastModified(Context context, String fileLocation){
        try {
            verifyDirectoryStructure(context);
            File lastModifiedLocationFile = new File(context.getCacheDir() + "/lastModified/" + MiscUtils.makeMd5(fileLocation) + ".bodge");

            // A missing file, or any read or deserialization failure, falls through to "0".
            if (lastModifiedLocationFile.exists()) {
                //File for last modified exists for file, then we check it
                FileInputStream fileIn = null;
                ObjectInputStream in = null;

                try {
                    fileIn = new FileInputStream(lastModifiedLocationFile);
                    in = new ObjectInputStream(fileIn);
                    LastModifiedStore lm = (LastModifiedStore) in.readObject();

                    // A null value saved by saveLastModified comes back as null, not "0".
                    return lm.lastModified;
                } finally {
                    if (in != null)
                        in.close();
                    if (fileIn != null)
                        fileIn.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return "0";
    }

    /**
    * Saves a LastModified for a specific file/URL
    * @param context An application context (provides access to cache dir)
    * @param fileLocation The file or URL to store the Last Modified for
    * @param lastModified The LastModified value to store against the file/url
    */
    public static void saveLastModified(Context context, String fileLocation, String lastModified){
        try {
            verifyDirectoryStructure(context);
            String location=MiscUtils.makeMd5(fileLocation);
            File file = new File(context.getCacheDir() + "/lastModified/" + location + ".bodge");
            // Overwrites any earlier value for the same location. Failures are only printed, so
            // the caller cannot tell the save was lost.
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            LastModifiedStore lm = new LastModifiedStore();
            lm.remoteFile=fileLocation;
            lm.lastModified = lastModified;
            out.writeObject(lm);
            out.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
    * Deletes a LastModified value for a specific file/URL
    * @param context An application context (provides access to cache dir)
    * @param filename The file or URL to delete the Last Modified for
    */
    public static void deleteLastModified(Context context, String filename){
        try {
            verifyDirectoryStructure(context);
            String location=MiscUtils.makeMd5(filename);
            File file = new File(context.getCacheDir() + "/lastModified/" + location + ".bodge");
            if(file.exists())
                file.delete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    protected static void verifyDirectoryStructure(Context context){
        // The mkdirs result is ignored. If it fails, the later file open throws and the caller's
        // catch handles it.
        File file = new File(context.getCacheDir() + "/lastModified/");
        if(!file.exists())
            file.mkdirs();
    }
}
