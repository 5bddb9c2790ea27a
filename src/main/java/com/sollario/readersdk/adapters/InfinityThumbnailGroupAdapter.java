/*
 * Lays out thumbnail groups in a RecyclerView, one row per group; each group is a list of sides,
 * of which only the first two are used, and each side is a list of ReaderPages. In single-page
 * mode a row holds one ListView fed by an InfinityThumbnailAdapter with the group's first side. In
 * double-page mode a row holds a left and a right ListView fed by the first and second sides.
 * Child adapters receive their settings when a row is created, and their pages, group index and
 * selection when it is bound.
 */
package com.sollario.readersdk.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.readersdk.R;
import com.sollario.readersdk.components.Listeners;
import com.sollario.readersdk.components.objects.ReaderPage;

import java.util.ArrayList;

public class InfinityThumbnailGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	public Listeners.ThumbClickListener pageClickListener; 
    /**
     * Group, then side, then pages: [[p1,p2],[p3]] is one group whose left side shows p1 and p2
     * and whose right side shows p3. Side 0 must exist in every bound group; side 1 is optional.
     */
    public ArrayList<ArrayList<ArrayList<ReaderPage>>> pageGroups;
    /**
     * Group whose first thumbnails are highlighted; -1 matches no group.
     */
    public int selectedGroup = -1;
    public boolean isReversePaged;
    /**
     * Read both when rows are created and when they are bound, so it picks the layout, the holder
     * type and the cast in onBindViewHolder.
     */
    public boolean isDoublePaged;
    /**
     * This value, rootDir, the edition id and the cover size are copied into child adapters only
     * in onCreateViewHolder, so a change made after rows exist reaches only rows created later.
     */
    public String highlightColour;
	
	public String rootDir;
    public String mEditionGuid;
    public String mEditionCoverSize;



	public InfinityThumbnailGroupAdapter(){
        
    }

    @Override
    public int getItemCount() {
    	try{
    		return (pageGroups != null) ? pageGroups.size() : 0;
    	}catch(Exception e){e.printStackTrace();}
        return 0;
    }

    public ArrayList<ArrayList<ReaderPage>> getItem(int position) {
    	try{
    		if(pageGroups != null){
    			return pageGroups.get(position);
    		}
    	}catch(Exception e){e.printStackTrace();}
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// Every row shares one type that depends only on the mode, so RecyclerView keeps holders
    	// built for one layout apart from those built for the other.
    	if(isDoublePaged){
    		return 1;
    	}
        return 0;
    }
    
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try{
	    		ThumbnailHolder holder = null;
	    		if(!isDoublePaged){
	    			View view = LayoutInflater.from(parent.getContext()).inflate(
	        				R.layout.view_thumbnailgroup, parent, false);
	        		// Single-page rows inflate view_thumbnailgroup and get one child adapter from
	        		// getThumbnailAdapter.
	        		holder = new ThumbnailHolder(view);
	        		holder.listView = (ListView)view.findViewById(R.id.thumbnails_listView);
	        		
	        		holder.adapter = this.getThumbnailAdapter();
	                holder.adapter.highlightColour = highlightColour;
	                holder.adapter.pageClickListener = pageClickListener;
	                holder.adapter.rootDir = rootDir;
	                holder.adapter.mEditionGuid  = mEditionGuid;
                    holder.adapter.mEditionCoverSize = mEditionCoverSize;
    	    	}else{
                    LayoutInflater inflator = LayoutInflater.from(parent.getContext());
                    View view = inflator.inflate(R.layout.view_doublethumbnailgroup, parent, false);

                    // DoubleThumbnailHolder extends ThumbnailHolder, so its inherited listView and
                    // adapter serve as the left side, and listView2 and adapter2 as the right.
                    holder = new DoubleThumbnailHolder(view);
                    DoubleThumbnailHolder doubleHolder = (DoubleThumbnailHolder)holder;

                    doubleHolder.listView = (ListView) view.findViewById(R.id.thumbnails_listView_left);

                    doubleHolder.listView2 = (ListView) view.findViewById(R.id.thumbnails_listView_right);

                    holder.adapter = this.getThumbnailAdapter();
                    holder.adapter.highlightColour = highlightColour;
                    holder.adapter.pageClickListener = pageClickListener;
                    holder.adapter.rootDir = rootDir;
                    holder.adapter.mEditionGuid  = mEditionGuid;
                    holder.adapter.mEditionCoverSize = mEditionCoverSize;
                    // The right side gets its own adapter with the same settings, because each
                    // side keeps its own thumbnails and selectedItem.
                    doubleHolder.adapter2 = getThumbnailAdapter();
                    doubleHolder.adapter2.highlightColour = highlightColour;
                    doubleHolder.adapter2.pageClickListener = pageClickListener;
                    doubleHolder.adapter2.rootDir = rootDir;
                    doubleHolder.adapter2.mEditionGuid  = mEditionGuid;
                    doubleHolder.adapter2.mEditionCoverSize = mEditionCoverSize;
	    		}
	    		return holder;
	    	
        }catch(Exception e){e.printStackTrace();}
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try{
        	if(!isDoublePaged){
        		ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
                // Set so that clicks from this list report this row's group index.
                holder.adapter.pageGroup = position;
                ArrayList<ArrayList<ReaderPage>> pageGroup = getItem(position);
                holder.adapter.thumbnails = pageGroup.get(0);
                // Selecting a group highlights position 0 of its list, so only the group's first
                // thumbnail is marked.
                if(selectedGroup == position){
                	holder.adapter.selectedItem = 0;
                }else{
                	holder.adapter.selectedItem = -1;
                }
               
                // Setting the adapter again on every bind makes the ListView rebuild its rows from
                // the new thumbnails.
                holder.listView.setAdapter(holder.adapter);
        	
	        }else{
                DoubleThumbnailHolder doubleHolder = (DoubleThumbnailHolder)viewHolder;
	    		ArrayList<ArrayList<ReaderPage>> pageGroup = getItem(position);
                doubleHolder.adapter.thumbnails = pageGroup.get(0);
                doubleHolder.adapter.pageGroup = position;
                if(selectedGroup == position){
                	doubleHolder.adapter.selectedItem = 0;
                }else{
                	doubleHolder.adapter.selectedItem = -1;
                }
                
                doubleHolder.adapter.notifyDataSetChanged();
                doubleHolder.listView.setAdapter(doubleHolder.adapter);

                // The left list is hidden when its side has no pages and shown again when a later
                // bind gives it some.
                if(doubleHolder.adapter.thumbnails.size() > 0){
                    if(doubleHolder.listView.getVisibility() != View.VISIBLE){
                        doubleHolder.listView.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(doubleHolder.listView.getVisibility() != View.GONE){
                        doubleHolder.listView.setVisibility(View.GONE);
                    }
                }

                // With only one side, the right adapter gets null thumbnails, which its getCount
                // turns into 0 rows.
                if(pageGroup.size() > 1){
                    doubleHolder.adapter2.thumbnails = pageGroup.get(1);
                    doubleHolder.adapter2.pageGroup = position;
                }else{
                    doubleHolder.adapter2.thumbnails = null;
                }

                // In the selected group the right list also highlights its position 0, so both
                // sides' first thumbnails are marked.
                if(selectedGroup == position){
                	doubleHolder.adapter2.selectedItem = 0;
                }else{
                	doubleHolder.adapter2.selectedItem = -1;
                }
     
                doubleHolder.adapter2.notifyDataSetChanged();
                doubleHolder.listView2.setAdapter(doubleHolder.adapter2);

                if(doubleHolder.adapter2.thumbnails != null && doubleHolder.adapter2.thumbnails.size() > 0){
                    if(doubleHolder.listView2.getVisibility() != View.VISIBLE){
                        doubleHolder.listView2.setVisibility(View.VISIBLE);
                    }
                    // Both lists must sit in a LinearLayout for these casts to hold. With a right
                    // side, both weights are 1 and the lists split the row; without one, right is
                    // 0 and left is 2. For [[p1],[p2]] each list is half the width, and for [[p1]]
                    // the left list fills the row.
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) doubleHolder.listView2.getLayoutParams();
                    param.weight = 1f;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) doubleHolder.listView.getLayoutParams();
                    params.weight = 1f;
                }else{
                    if(doubleHolder.listView2.getVisibility() != View.GONE){
                        doubleHolder.listView2.setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) doubleHolder.listView2.getLayoutParams();
                    param.weight = 0f;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) doubleHolder.listView.getLayoutParams();
                    params.weight = 2f;
                }
                
	        }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Called once per list when a row is created; a subclass can return its own adapter type.
     */
    protected InfinityThumbnailAdapter getThumbnailAdapter(){
        return new InfinityThumbnailAdapter();
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
    	ListView listView;
        InfinityThumbnailAdapter adapter;

        public ThumbnailHolder(View itemView) {
            super(itemView);
        }
    }
    
    static class DoubleThumbnailHolder extends ThumbnailHolder{
    	ListView listView2;
        InfinityThumbnailAdapter adapter2;
        
        public DoubleThumbnailHolder(View itemView) {
            super(itemView);
        }
    }


}
