/*
 * Keeps saved articles and reader bookmarks between app runs by Java-serialising them into files
 * in the app's private storage. saveToFile writes any object under a given name, and each loader
 * reads the file named by one constant, so a save must use the same constant its loader reads.
 * Loaders give an empty list when the file is absent or unreadable, and null when the stored
 * object is not an ArrayList.
 */
package com.sollario.infinitypro.component.io;

import android.content.Context;

import com.sollario.infinitypro.object.Article;
import com.sollario.readersdk.components.objects.SavedReaderPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class SavedContentIO {

    public static final String SAVED_ARTICLES = "savedArticles.bodge";
    public static final String SAVED_BOOKMARKS = "savedBookmarks.bodge";

    /**
     * Serialises any object into the app's private file with the given name
     *
     * @param context
     * @param object
     * @param key     name of the file to write
     */
    public static void saveToFile(Context context, Object object, String key) {
        try {
            // The key is resolved inside the app's private files directory. A name containing a
            // path separator makes this call throw, and the catch only prints the error, so the
            // caller is never told the save failed.
            File outFile = context.getFileStreamPath(key);
            try (FileOutputStream fileOut = new FileOutputStream(outFile);
                 ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
                objectOut.writeObject(object);
                objectOut.close();
                fileOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Article> loadSavedArticles(Context context) {
        ArrayList<Article> savedArticles;
        try {
            File inputFlie = context.getFileStreamPath(SAVED_ARTICLES);
            // When no file exists yet, as on first run, this gives an empty list rather than null.
            if (inputFlie.exists()) {
                try (FileInputStream fileIn = new FileInputStream(inputFlie);
                     ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
                    Object obj = objectIn.readObject();
                    // Only the outer type is checked and the elements are cast unchecked, so a
                    // list holding other types fails later, when the caller reads an element.
                    if (obj instanceof ArrayList<?>)
                        savedArticles = (ArrayList<Article>) obj;
                    else
                        savedArticles = null;
                    objectIn.close();
                    fileIn.close();
                }
            } else
                savedArticles = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            savedArticles = new ArrayList<>();
        }
        return savedArticles;
    }


    /**
     * Reads the bookmarks file with the same rules as loadSavedArticles.
     */
    public static ArrayList<SavedReaderPage> loadReaderBookmarks(Context context) {
        ArrayList<SavedReaderPage> savedArticles;
        try {
            File inputFlie = context.getFileStreamPath(SAVED_BOOKMARKS);
            if (inputFlie.exists()) {
                try (FileInputStream fileIn = new FileInputStream(inputFlie);
                     ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
                    Object obj = objectIn.readObject();
                    if (obj instanceof ArrayList<?>)
                        savedArticles = (ArrayList<SavedReaderPage>) obj;
                    else
                        savedArticles = null;
                }
            } else
                savedArticles = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            savedArticles = new ArrayList<>();
        }
        return savedArticles;
    }
}
