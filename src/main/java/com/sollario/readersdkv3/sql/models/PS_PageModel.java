package com.sollario.readersdkv3.sql.models;

import java.io.Serializable;

/**
 * One row of the pages table: a saved page, keyed by guid, of edition eguid.
 */
public class PS_PageModel implements Serializable {
	public long id;
	public String guid;
	public String eguid;
	public String pubGuid;
	public String name;
	public String date;
	public int page;
	public String pubName;
}
