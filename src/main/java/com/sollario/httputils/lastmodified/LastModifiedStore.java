package com.sollario.httputils.lastmodified;

import java.io.Serializable;

/**
 * The Last-Modified value stored for one remote file, serialized by LastModifiedManager.
 */
public class LastModifiedStore implements Serializable {
    public String remoteFile;
    public String lastModified;
}
