package com.sollario.readersdk.components.objects;

/**
 * Names one managed download: the URL fetched and the file it is to end up in.
 */
public class ZipDownloadStub
{
    public String mFileName;
    public String mZipUrl;
}
