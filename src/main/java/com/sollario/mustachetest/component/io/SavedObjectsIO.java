package com.sollario.mustachetest.component.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores objects with Java serialization in app-private files, so saved objects must be
 * Serializable.
 */
public class SavedObjectsIO {

    /**
     * Replaces any existing file of that name; failures are only printed, so the caller is never
     * told the save failed.
     */
    public static void saveToFile(Context context, Object objectToSave, String filename){
        try {
        File file = context.getFileStreamPath(filename);

        FileOutputStream fos = new FileOutputStream(file);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(objectToSave);
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null both when the file is absent and when reading or deserialising fails, so
     * callers cannot tell these apart.
     */
    public static Object loadFile(Context context, String filename){
        Object savedObject = null;
        try {
            File file = context.getFileStreamPath(filename);

            if(file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                savedObject = ois.readObject();
                ois.close();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return savedObject;
    }

    /**
     * Deletes the given file if it currently exists.
     */
    public static void deleteFile(Context context, String filename){
        try {
            File file = context.getFileStreamPath(filename);

            if(file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
