/*
 * Lays a count badge over the top-right corner of an image that fills this layout, with both views
 * built in code rather than inflated. The badge is placed by rules that name the image's id, so
 * the image gets that id and is added first.
 */
package com.sollario.infinitypro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.infinitypro.R;

public class InboxImageView extends RelativeLayout
{
	public ImageView mImageView;
	public TextView mBadge;
	
	public InboxImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public InboxImageView(Context context)
	{
		super(context);
		init(context);
	}
	
	protected void init(Context context)
	{
		try
		{
			if (!this.isInEditMode())
			{
				// Setup image view
				mImageView = new ImageView(context);
				LayoutParams paramsImageView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mImageView.setLayoutParams(paramsImageView);
				mImageView.setId(R.id.inbox_imageView);
				addView(mImageView);
				
				// Setup badge
				mBadge = new TextView(context);
				LayoutParams paramsBadge = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsBadge.addRule(RelativeLayout.ALIGN_RIGHT, R.id.inbox_imageView);
				paramsBadge.addRule(RelativeLayout.ALIGN_TOP, R.id.inbox_imageView);
				// The negative top margin raises the badge 20 pixels above the image's top edge so
				// that it overlaps the corner.
				paramsBadge.topMargin = -20;
				paramsBadge.leftMargin = 10;
				mBadge.setLayoutParams(paramsBadge);
				mBadge.setTextColor(context.getResources().getColor(R.color.inboxBadge_textColour));
				mBadge.setBackgroundResource(R.drawable.inbox_badge_background);
				// Starts at a count of zero; the surrounding spaces and the padding widen the
				// badge around short numbers.
				mBadge.setText("  0  ");
				mBadge.setPadding(10, 10, 10, 10);
				addView(mBadge);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
