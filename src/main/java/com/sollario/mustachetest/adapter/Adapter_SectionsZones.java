/*
 * Lists zones, where each row shows the zone name, a nested list of that zone's sections and a
 * switch for the whole zone. The first bind of a row holder builds a nested
 * Adapter_SectionsReorder, an ItemTouchHelper and a drag listener, and the holder keeps them
 * across recycling. Every bind refills the nested list from the zone, leaving out sections whose
 * id is 0, and records their active flags in the nested adapter's map. It then sets the zone
 * switch to checked only when every listed section is active, detaching the switch listener while
 * it does so. Turning the zone switch sets every listed section and reports the zone through
 * mSectionsListener. getLayout lets subclasses swap the row layout.
 */
package com.sollario.mustachetest.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.component.SimpleItemTouchHelperCallback;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Listeners;
import com.sollario.mustachetest.object.config.AppConfig_SectionConfig;
import com.sollario.mustachetest.object.config.AppConfig_SectionZone;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Adapter_SectionsZones extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A null list gives zero rows.
     */
    public ArrayList<AppConfig_SectionZone> mZones;
    protected MustacheApplication mApplication;
    protected Activity mActivity;
    /**
     * Copied into each nested adapter only when that adapter is created, so a later reassignment
     * reaches the zone switches but not existing nested adapters.
     */
    public Listeners.Listener_SectionReordering mSectionsListener;

    public Adapter_SectionsZones(MustacheApplication application, Activity activity) {
        mApplication = application;
        mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            // The layout comes from getLayout so that subclasses can supply their own row layout.
            // If inflation fails, null is returned.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false); // inject the inflated view to layout

            // now create ViewHolder

            holder = new SectionsZonesViewHolder(itemView);

            // Return the ViewHolder
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder base, int position) {
        try {
            if (base instanceof SectionsZonesViewHolder) {
                SectionsZonesViewHolder holder = (SectionsZonesViewHolder) base;
                AppConfig_SectionZone zone = mZones.get(position);
                if (zone != null) {
                    holder.mSectionNameText.setText(zone.mName);

                    // The nested adapter stays attached to the holder's RecyclerView, so the setup
                    // below runs only once per holder.
                    RecyclerView.Adapter adapter = holder.mRecyclerView.getAdapter();

                    if (adapter == null) {
                        //Nothing in our recycler view yet, so lets init.
                        adapter = new Adapter_SectionsReorder(mApplication, mActivity);
                        Adapter_SectionsReorder listAdapter = ((Adapter_SectionsReorder) adapter);
                        holder.mAdapter = listAdapter;
                        listAdapter.mSectionsChangedListener = mSectionsListener;

                        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(listAdapter, false, false);
                        // Declared final so that the drag listener below can capture it.
                        final ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                        touchHelper.attachToRecyclerView(holder.mRecyclerView);
                        // Touching a handle in the nested list calls this listener, which starts a
                        // drag of that row through the helper attached above.
                        listAdapter.mDragStartListener = new com.sollario.infinitypro.component.Listeners.OnStartDragListener() {
                            @Override
                            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                                try {
                                    if (touchHelper != null) {
                                        touchHelper.startDrag(viewHolder);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // The nested list is vertical and not reversed.
                        holder.mRecyclerView.setLayoutManager(new LinearLayoutManager(base.itemView.getContext(), LinearLayoutManager.VERTICAL, false));
                        holder.mRecyclerView.setAdapter(adapter);
                    }

                    if(adapter instanceof Adapter_SectionsReorder){
                        Adapter_SectionsReorder listAdapter = (Adapter_SectionsReorder) adapter;
                        // A new list is built on each bind, so the nested list is separate from
                        // zone.mAvailableSections while sharing the same section objects, and
                        // toggles change both. For example, available ids [0, 5, 7] give a
                        // two-item list holding 5 and 7.
                        listAdapter.mSections = new ArrayList<AppConfig_SectionConfig>();
                        //Add all section configs to the adapter, EXCEPT for the zone itself
                        //Because that doesnt need to be shown in the list
                        for(AppConfig_SectionConfig section : zone.mAvailableSections) {
                            if (section.mSectionId != 0) {
                                listAdapter.mSections.add(section);
                            }
                        }
                        listAdapter.mSections.trimToSize();
                        // onItemMove and the zone switch both work on this zone.
                        listAdapter.mSectionZone = zone;

                        //And before we go we need to update our "global"  list of section configs, so that it contains the correct active status
                        boolean allAreActive = true;
                        for(AppConfig_SectionConfig section : listAdapter.mSections) {
                            // Keyed by name. Entries from zones previously bound to this holder
                            // stay in the map.
                            listAdapter.mActiveSections.put(section.mName, section.isActive);
                            if(!section.isActive){
                                allAreActive = false;
                            }
                        }

                        //And init the zone toggle
                        if(allAreActive){
                            //If all the items in the zone are marked as active then sure lets mark/enable the top zone toggle
                            //We need to remove the checked change listener so it doesnt get fired just cuz WE initiated the change.
                            holder.mSectionSwitch.setOnCheckedChangeListener(null);
                            holder.mSectionSwitch.setChecked(true);
                            holder.mSectionSwitch.setOnCheckedChangeListener(holder.mCheckedChangeListener);
                        } else {
                            //Otherwise the zone toggle is shown as off, again without firing the listener.
                            holder.mSectionSwitch.setOnCheckedChangeListener(null);
                            holder.mSectionSwitch.setChecked(false);
                            holder.mSectionSwitch.setOnCheckedChangeListener(holder.mCheckedChangeListener);
                        }
                        // The zone switch can be used only while a connection is present, which
                        // matches the row switches.
                        holder.mSectionSwitch.setEnabled(NetworkUtils.isConnected(holder.itemView.getContext()));

                        //Last, lets make sure the adapter is aware it has changes.
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public int getItemCount() {
        int size = 0;
        try {
            if (mZones != null) {
                size = mZones.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Every view type uses the same row layout. Adapter_SectionsZones_Neptune overrides this
     * method.
     */
    protected int getLayout(int viewType) {
        return R.layout.card_settings_sectionszones;
    }

    //region Components
    public class SectionsZonesViewHolder extends RecyclerView.ViewHolder {
        public TextView mSectionNameText;
        public RecyclerView mRecyclerView;
        public SwitchCompat mSectionSwitch;

        /**
         * Set on the holder's first bind and null until then. The zone switch listener reads it.
         */
        public Adapter_SectionsReorder mAdapter;
        /**
         * Kept so that onBindViewHolder can detach this listener and reattach it around
         * setChecked.
         */
        public CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

        public SectionsZonesViewHolder(View itemView) {
            super(itemView);
            try {
                mSectionNameText = (TextView) itemView.findViewById(R.id.sectionsZones_sectionName);
                mRecyclerView = (RecyclerView) itemView.findViewById(R.id.sectionsZones_recyclerView);
                mSectionSwitch = (SwitchCompat) itemView.findViewById(R.id.sectionsZones_sectionSwitch);

                //The switch may be missing from the layout, so only wire it up when it is present
                if (mSectionSwitch instanceof SwitchCompat) {
                    mCheckedChangeListener = new SwitchCompat.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            try {
                                // The count comes from mSections, so each listed section gets the
                                // zone switch state and is redrawn. Rebinding a row sets its own
                                // switch, whose listener may then also report sectionChanged for
                                // that section.
                                int childCount = mAdapter.getItemCount();
                                for (int i = 0; i < childCount; i++) {
                                    mAdapter.mSections.get(i).isActive = isChecked;
                                    mAdapter.notifyItemChanged(i);
                                }
                                if (mSectionsListener != null) {
                                    // A single call reports the whole zone, separate from any
                                    // per-section reports.
                                    mSectionsListener.sectionsChanged(mAdapter.mSectionZone);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    mSectionSwitch.setOnCheckedChangeListener(mCheckedChangeListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //endregion
}
