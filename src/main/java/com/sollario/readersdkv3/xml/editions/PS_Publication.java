package com.sollario.readersdkv3.xml.editions;

import java.util.ArrayList;

/**
 * A publication's edition list, newest first as the feed lists it.
 */
public class PS_Publication {
	public String guid;
	public ArrayList<PS_Edition> editions;
	public String previewPages;
	public String on;
}
