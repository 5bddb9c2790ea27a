package com.sollario.downloads.cache;

import com.android.volley.toolbox.DiskBasedCache;
import com.sollario.utilities.EncryptionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Volley's disk cache (which reads and writes its files through buffered streams), plus a plain
 * copy of an entry's data in a file of the caller's choosing.
 */
public class BufferedDiskBasedCache extends DiskBasedCache {

    public BufferedDiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
        super(rootDirectory, maxCacheSizeInBytes);
    }

    /**
     * True when an entry is stored under the key, expired or not.
     */
    public synchronized boolean hasEntry(String key) {
        return key != null && getFileForKey(key).exists();
    }

    /**
     * Stores the entry under the key. A file (not a folder) also receives a plain copy of the
     * data; null or a folder stores the entry only.
     */
    public synchronized void put(String key, File file, Entry entry) {
        put(key, entry);
        if (file != null && !file.isDirectory() && entry != null && entry.data != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(entry.data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An entry holding the whole file as its data, or null when the file cannot be read.
     */
    public synchronized Entry get(File file) {
        if (file == null || !file.isFile())
            return null;
        byte[] data = EncryptionUtils.fileToByteArray(file);
        if (data == null)
            return null;
        Entry entry = new Entry();
        entry.data = data;
        entry.serverDate = entry.lastModified = file.lastModified();
        entry.responseHeaders = new HashMap<String, String>();
        return entry;
    }
}
