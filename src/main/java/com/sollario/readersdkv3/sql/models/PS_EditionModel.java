package com.sollario.readersdkv3.sql.models;

import java.io.Serializable;

/**
 * One row of the editions table. download_state is 0 queued, 1 paused, 2 downloading and 4
 * finished; downloadProgress is -1 until the download starts, then the progress it has reached.
 */
public class PS_EditionModel implements Serializable {
	public long id;
	public String guid;
	public String pubGuid;
	public String name;
	public String date;
	public int pageCount;
	public String pubName;
	public int downloadProgress;
	public String lastModified;
	public int download_state;
}
