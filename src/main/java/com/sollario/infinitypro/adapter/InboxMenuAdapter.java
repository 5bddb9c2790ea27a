/*
 * Backs a list of inbox notifications, showing each one's mail text and colouring its background
 * to mark selection. In mode 0 only the row at selectedPosition is highlighted; in any other mode
 * every row marked true in checked is highlighted. checked is keyed by list position, and getView
 * stores false for any position it shows for the first time. getCheckedSize therefore counts only
 * true marks.
 */
package com.sollario.infinitypro.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.location.models.InfinityGeoPush;

import java.util.ArrayList;

public class InboxMenuAdapter extends BaseAdapter 
{
	
	/**
	 * Notification mode ( 0 - Single/ 1 - Multiple)
	 */
	public int mode;
	
	/**
	 * Keyed by list position; a missing key reads as false.
	 */
	public SparseBooleanArray checked;
	
	/**
	 * Starts at 0, so in single mode the first row is highlighted until setActivated is called.
	 */
	private int selectedPosition;

    private Context mContext;
    public ArrayList<InfinityGeoPush> notifications;
    
    public InboxMenuAdapter(Context mContext, ArrayList<InfinityGeoPush> notifications) 
    {
    	this.mContext = mContext;
    	this.notifications = notifications;
    	mode = 0;
    	
    	// notifications must be non-null. Its size only sets the sparse array's initial capacity
    	// and creates no entries.
    	checked = new SparseBooleanArray(notifications.size());
    	selectedPosition = 0;
    	
	}

    @Override
    public int getCount() 
    {
    	return notifications.size();
    }

    @Override
    public Object getItem(int position) 
    {
    	return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    public boolean isChecked(int position)
    {
    	return checked.get(position);
    }
    
    public void setChecked(int position, boolean isChecked)
    {
    	checked.put(position, isChecked);
    }
    
    
    /**
     * Method to return the number of selected items
     * @return the number of checked items
     */
    public int getCheckedSize()
    {
    	int count=0;
    	// Walks only the stored entries, so positions never shown or set count as unchecked. For
    	// example, entries {0:true, 2:false, 5:true} give 2.
    	for (int i = 0; i < checked.size(); i++) 
    	{
    	    if (checked.valueAt(i))
    	    {
    	        count++;
    	    }
    	}
    	
    	return count;
    }
    
    
    public void setActivated(int position)
    {
    	selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {

    	try 
        {
    		// A reused view keeps its old text and colour until they are overwritten below, which
    		// is why every path sets both text and background.
    		if (null == convertView) 
            {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.inbox_drawer_list_item_edit, parent, false);
            }
    		
    		// Initialize Views
            TextView titleText = (TextView) convertView.findViewById(R.id.inbox_nav_list_title);
            
            try 
            {
				InfinityGeoPush p = (InfinityGeoPush) getItem(position);
				// A notification without rich content gets empty text, so a reused row does not
				// keep the previous title.
				if(p.mRichContent != null)
				{
					titleText.setText(p.mRichContent.mMailText);
				}
				else
				{
					titleText.setText("");
				}
			}
            catch (Exception e) 
            {
				e.printStackTrace();
			}
            
            // Stores an explicit false only for a position not seen before, without overwriting an
            // existing mark.
            if(checked.indexOfKey(position) < 0)
            {
            	setChecked(position, false);
            }
            
            if (mode == 0) 
            {
            	
            	if(selectedPosition == position)
            	{
            		convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
            	}
            	else
            	{
            		convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            	}
				
            } 
            else 
            {
            	
            	if(isChecked(position))
            	{
            		convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.holo_blue_light));
            	}
            	else
            	{
            		convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
            	}
				
			}

            return convertView;
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
		}
    	
        // Null is returned only when inflation or a lookup throws.
        return null;
    }


}
