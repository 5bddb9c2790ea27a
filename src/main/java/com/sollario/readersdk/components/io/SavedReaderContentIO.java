/*
 * Stores reader data in the app's private files using Java object serialization, and cleans up
 * downloaded edition folders. saveToFile writes any object under a name. The three map loaders and
 * loadEdition read such files back and never throw: a missing file or a read error gives an empty
 * map, and loadEdition gives null. deleteEdition and deletePage read the saved-page and
 * saved-edition maps to decide which files under filesDir/pdfs/<publication guid>/<edition guid>/
 * must stay. getEditionDownloadSize adds up the bytes under that same folder layout.
 */
package com.sollario.readersdk.components.io;

import android.content.Context;
import android.util.Log;

import com.sollario.readersdk.components.Consts;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.objects.SavedReaderPage;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdkv3.core.V3_Application;
import com.sollario.utilities.EncryptionUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SavedReaderContentIO
{
    /**
     * These are file names resolved through getFileStreamPath for the saved-edition map, the
     * saved-page map and the timestamp map. Renaming one leaves data written under the old name
     * unread.
     */
    public static final String SAVED_EDITIONS = "savedEditions.bodge";
    public static final String SAVED_EDITION_PAGES = "savedEditionPages.bodge";
    public static final String TIMESTAMPS = "editionPageTimeStamp";

    /**
     * Serializes obj into the app-private file named filename and replaces any earlier contents.
     * obj and everything it references must be Serializable; otherwise writeObject throws. Any
     * failure is only printed, so the caller gets no sign that nothing, or only part, was saved.
     */
    public static void saveToFile(Context context, Object obj, String filename)
    {
        try
        {
            //Get filename
            File external = context.getFileStreamPath(filename);
            FileOutputStream file = new FileOutputStream(external);
            ObjectOutputStream oos = null;
            try {
                // If this constructor throws, oos stays null and closeAll closes only the file
                // stream.
                oos = new ObjectOutputStream(file);
                oos.writeObject(obj);
            }
            finally {
                //Release the object
                closeAll(oos, file);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closes the object stream first so it can flush its buffered bytes into the file. The file is
     * then closed in a finally block, so its descriptor is released even when the first close
     * throws. A null stream is skipped, and any IOException goes up to the caller's catch.
     */
    private static void closeAll(Closeable stream, Closeable file) throws IOException
    {
        try {
            if (stream != null) {
                stream.close();
            }
        }
        finally {
            file.close();
        }
    }

    /**
     * Reads the saved-page map written under SAVED_EDITION_PAGES. A missing file or any exception
     * gives a new empty map, but a file holding something other than a HashMap gives null, so
     * callers must check for null. The cast checks only the HashMap type, so keys or values of
     * another type fail later, at use, with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, SavedReaderPage> loadSavedPages(Context context)
    {
        HashMap<String, SavedReaderPage> result = null;
        try
        {
            //Get file
            File external = context.getFileStreamPath(SAVED_EDITION_PAGES);
            if(external.exists()){
                //Read in content
                FileInputStream file = new FileInputStream(external);
                ObjectInputStream oos = null;
                try {
                    oos = new ObjectInputStream(file);
                    Object savedObj = oos.readObject();
                    //Save result
                    if(savedObj instanceof HashMap<?,?>){
                        result = (HashMap<String, SavedReaderPage>) savedObj;
                    }
                }
                finally {
                    //Release the object
                    closeAll(oos, file);
                }
            }
            else{
                result = new HashMap<String, SavedReaderPage>();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = new HashMap<String, SavedReaderPage>();
        }

        return result;
    }

    /**
     * Reads the saved-edition map under SAVED_EDITIONS by the same path as loadSavedPages: a
     * missing file or an error gives an empty map, and a non-map gives null. deletePage looks
     * entries up by edition guid.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, EditionStub> loadSavedEditions(Context context)
    {
        HashMap<String, EditionStub> result = null;
        try
        {
            //Get file
            File external = context.getFileStreamPath(SAVED_EDITIONS);
            if(external.exists()){
                //Read in content
                FileInputStream file = new FileInputStream(external);
                ObjectInputStream oos = null;
                try {
                    oos = new ObjectInputStream(file);
                    Object savedObj = oos.readObject();
                    //Save result
                    if(savedObj instanceof HashMap<?,?>){
                        result = (HashMap<String, EditionStub>) savedObj;
                    }
                }
                finally {
                    //Release the object
                    closeAll(oos, file);
                }
            }
            else{
                result = new HashMap<String, EditionStub>();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = new HashMap<String, EditionStub>();
        }

        return result;
    }

    /**
     * Reads the timestamp map under TIMESTAMPS by the same pattern; nothing here checks what each
     * Object[] value holds.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object[]> loadTimeStamps(Context context)
    {
        HashMap<String, Object[]> result = null;
        try
        {
            //Get file
            File external = context.getFileStreamPath(TIMESTAMPS);
            if(external.exists()){
                //Read in content
                FileInputStream file = new FileInputStream(external);
                ObjectInputStream oos = null;
                try {
                    oos = new ObjectInputStream(file);
                    Object savedObj = oos.readObject();
                    //Save result
                    if(savedObj instanceof HashMap<?,?>){
                        result = (HashMap<String, Object[]>) savedObj;
                    }
                }
                finally {
                    //Release the object
                    closeAll(oos, file);
                }
            }
            else{
                result = new HashMap<String, Object[]>();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = new HashMap<String, Object[]>();
        }
        return result;
    }

    /**
     * Reads one EditionStub from a file named by the edition guid. Unlike the map loaders, it
     * returns null for a missing file, an unreadable file, or a file holding any other type.
     */
    public static EditionStub loadEdition(Context context, String editionguid)
    {
        EditionStub result = null;
        try
        {
            File external = context.getFileStreamPath(editionguid);
            if(external.exists()){
                //Read in content
                FileInputStream file = new FileInputStream(external);
                ObjectInputStream oos = null;
                try {
                    oos = new ObjectInputStream(file);
                    Object savedObj = oos.readObject();
                    //Save result
                    if(savedObj instanceof EditionStub){
                        result = (EditionStub) savedObj;
                    }
                }
                finally {
                    //Release the object
                    closeAll(oos, file);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Delete the files in the edition's folder that are not retained by saved pages
     *
     * @param context, Context of the application
     * @param edition, Edition thats contents is to be cleared
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void deleteEdition(Context context, EditionStub edition){
        if(edition != null){
            try
            {
                //Folder containing the edition's files
                String folderToRemove = context.getFilesDir().toString() + "/pdfs/" + edition.mPubGuid + "/" + edition.mEditionGuid+"/";
                File dir = new File(folderToRemove);
                // list() returns null when the folder does not exist or is not a directory, so an
                // edition that has no folder is left alone.
                String[] children = dir.list();
                if (children != null && children.length > 0) {

                    //Get page hashes to retain
                    HashMap<String, SavedReaderPage> retainPages = loadSavedPages(context);
                    ArrayList<String> retainerHash = new ArrayList<String>();
                    if(retainPages != null && retainPages.size() > 0) {
                        V3_Application.getInstance();
                        Set<Map.Entry<String, SavedReaderPage>> savedEditPages = retainPages.entrySet();
                        // One argument map is reused for every page. The height key is set once,
                        // and the three page keys are overwritten on each pass before the image
                        // URL is built.
                        HashMap<String, String> imageArguments = new HashMap<>();
                        imageArguments.put("h", ReaderManager.mEditionCoverSize);
                        for (Map.Entry<String, SavedReaderPage> entry : savedEditPages) {
                            //Hash of the image url is used as the image file name on disk
                            SavedReaderPage page = entry.getValue();
                            if(page != null) {
                                imageArguments.put("eid", page.editionGuid);
                                imageArguments.put("pnum", Integer.toString(page.pageNumber));
                                imageArguments.put("pbid", page.publicationGuid);
                                // Both the page's PDF and its image are kept, each under the hash
                                // of its URL.
                                retainerHash.add(ReaderManager.hash(page.pdfUrl));
                                retainerHash.add(ReaderManager.hash(EncryptionUtils.getImageURL(page.isEncrypted, imageArguments)));
                            }
                        }
                        retainerHash.trimToSize();
                    }
                    //Delete em
                    for (int i = 0; i < children.length; i++) {
                        // Example: with children [x, y] and only x in retainerHash, x is skipped
                        // with deleteResult false and y is deleted. Only direct children are
                        // checked, and File.delete returns false for a non-empty subfolder, so
                        // such a folder stays.
                        boolean deleteResult = retainerHash.contains(children[i]) ? false : new File(dir, children[i]).delete();
                        if (Consts.isDebug) {
                            Log.w("SavedReaderContentIO", "Deleted: [" + children[i] + "] "+deleteResult);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes a SINGLE Page, from the associated edition
     * @param context
     * @param page
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void deletePage(Context context, SavedReaderPage page){
        // The PDF file stays when the page's edition guid is a key in the saved-edition map.
        // Otherwise the file named by the hash of pdfUrl in the page's folder is deleted if it
        // exists. A null or empty map counts as no saved editions.
        if(page != null){
            try
            {
                //Folder containing the page's file
                String folderToRemove = context.getFilesDir().toString() + "/pdfs/" + page.publicationGuid + "/"+page.editionGuid+"/";
                File dir = new File(folderToRemove);
                String delFile = ReaderManager.hash(page.pdfUrl);
                File delFileO = new File(folderToRemove + delFile);
                boolean deleteResult = false;
                //Is part of a saved edition
                HashMap<String, EditionStub> savedEditions = loadSavedEditions(context);
                if(savedEditions != null && savedEditions.size() > 0) {
                    EditionStub inEdition = savedEditions.get(page.editionGuid);
                    //Part of a saved edition
                    if (inEdition != null) {
                        // Donot delete, as need to be retained
                    }
                    else{
                        //Not part of a saved edition
                        if(delFileO.exists()){
                            deleteResult = delFileO.delete();
                        }
                    }
                }
                else{
                    //Not part of a saved edition
                    if(delFileO.exists()){
                        deleteResult = delFileO.delete();
                    }
                }
                if (Consts.isDebug) {
                    Log.w("SavedReaderContentIO", "Deleted [" + delFile + "]: " + deleteResult);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the total bytes under the edition's download folder. It returns 0 when the folder is
     * missing, is not a directory, or when inspecting it throws.
     */
    public static long getEditionDownloadSize(Context context, String publicationGuid, String editionGuidToSearchFor)
    {
        try
        {
            String folderToInspect = context.getFilesDir().toString() + "/pdfs/" + publicationGuid + "/" + editionGuidToSearchFor+"/";
            File dir = new File(folderToInspect);
            if(dir != null && dir.isDirectory())
            {
                return getSizeForDile(dir);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Adds up sizes recursively: a file counts its own length, and a directory with children
     * counts the sum of its children. An empty or unlistable directory counts its own File.length.
     * Example: a folder holding files of 100 and 250 bytes returns 350.
     */
    protected static long getSizeForDile(File dir)
    {
        try {
            long total = 0;
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                if (children != null && children.length > 0) {
                    for (File fileToInspect : children) {
                        total += getSizeForDile(fileToInspect);
                    }
                }
                else {
                    total = dir.length();
                }
            }
            else {
                total = dir.length();
            }
            return total;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }
}
