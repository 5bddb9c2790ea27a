package com.sollario.readersdkv3.xml.links;

/**
 * A link or video hotspot on a page. x, y, w and h are percentages of the page, y from the top;
 * tran is the opacity from 0 to 1; colours are hex without '#'.
 */
public class PS_Link {
	public int page;
	public double tran;
	public String color;
	public String borderColor;
	public boolean showBorder;
	public String url;
	public String desc;
	public boolean form;
	public double x;
	public double y;
	public double w;
	public double h;
	public boolean isRect;
	public boolean isCircle;
	public boolean isVideo;
	public boolean isYoutube;
	public boolean isVimeo;
	public double playerWidth;
	public double playerHeight;
}
