/*
 * A ViewPager subclass that only forwards the two standard constructors and adds no behaviour.
 */
package com.sollario.infinitypro.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class Inbox_ViewPager extends ViewPager
{
	public Inbox_ViewPager(Context context) 
	{
		super(context);
	}
	
	public Inbox_ViewPager(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
}
