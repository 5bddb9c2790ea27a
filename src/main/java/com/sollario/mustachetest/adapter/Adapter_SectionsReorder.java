/*
 * Shows the sections of one zone as a list in which each row can be switched on or off and dragged
 * by its handle to a new position. The owning adapter fills mSections, mSectionZone,
 * mActiveSections and the two listeners before binding, and each holder gets the listener and the
 * shared active-state map when it is created. Touching a handle calls mDragStartListener, and
 * onItemMove then reorders mSections and the zone's mAvailableSections together and rewrites their
 * mIndex values. Switch changes are compared with mActiveSections and reported to
 * mSectionsChangedListener. Releasing a dragged row reports too, so the new order can be saved.
 */
package com.sollario.mustachetest.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.adapter.Adapter_Basic;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.helper.MixedSectionsHandler;
import com.sollario.mustachetest.object.config.AppConfig_SectionConfig;
import com.sollario.mustachetest.object.config.AppConfig_SectionZone;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class Adapter_SectionsReorder extends Adapter_Basic implements Listeners.ItemTouchHelperAdapter {

    /**
     * Handed to each holder when it is created, so it must be set before the first holder exists.
     * Holders keep the reference they were given.
     */
    public com.sollario.mustachetest.component.Listeners.Listener_SectionReordering mSectionsChangedListener;
    public ArrayList<AppConfig_SectionConfig> mSections;
    public AppConfig_SectionZone mSectionZone;
    protected HashMap<String, Object> mMappedSections;
    /**
     * Opaque black in ARGB. It is applied only when a holder is created, so changing it later does
     * not recolour rows that already exist.
     */
    public int mTextColour = 0xFF000000; //Default to black
    /**
     * Maps a section name to its last known active flag. Each holder shares this same map as
     * mFirstTimeRepository, so a switch only reports when its new state differs from the entry
     * recorded here.
     */
    public HashMap<String, Boolean> mActiveSections = new HashMap<String, Boolean>();
    /**
     * Called from the handle's touch listener to start a drag. The owning adapter supplies one
     * that forwards to its ItemTouchHelper.
     */
    public Listeners.OnStartDragListener mDragStartListener;

    public Adapter_SectionsReorder(InfinityProApplication application, Activity activity) {
        super(application, activity);
        // The cast requires the application's sections handler to be a MixedSectionsHandler. With
        // any other handler the constructor throws ClassCastException, because this line is
        // outside any try.
        mMappedSections = ((MixedSectionsHandler) MustacheApplication.getInstance().mSectionsHandler).mMappedSections;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            View view = null;

            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_settings_section_reorder, parent, false); // inject the inflated view to layout
            }

            // Wiring done here happens once per holder. setupSwitch installs a listener that reads
            // the holder's section field when it fires, so the listener follows whichever section
            // is bound later.
            holder = new SettingsHolder(view);
            ((SettingsHolder) holder).mSectionsChangedListener = mSectionsChangedListener;
            ((SettingsHolder) holder).titleTextView = (TextView) view.findViewById(R.id.setting_section_title);
            ((SettingsHolder) holder).imageView = (ImageView) view.findViewById(R.id.setting_dragHandle);
            ((SettingsHolder) holder).activeSwitch = (SwitchCompat) view.findViewById(R.id.settings_activeToggle);

            ((SettingsHolder) holder).titleTextView.setTextColor(mTextColour);

            ((SettingsHolder) holder).mFirstTimeRepository = mActiveSections;
            ((SettingsHolder) holder).setupSwitch();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            final AppConfig_SectionConfig section = mSections.get(position);
            SettingsHolder settingsHolder = (SettingsHolder) holder;
            loadText(settingsHolder.titleTextView, section.mName, mTypeface, false);
            //We only want to allow the drag images if connection is present, cuz its uselss if there isnt
            if (NetworkUtils.isConnected(holder.itemView.getContext())) {
                // Holders are recycled, so the listener is set or cleared on every bind. A drag
                // starts on ACTION_DOWN on the handle only. Returning false leaves the touch
                // unconsumed.
                settingsHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        try {
                            if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                                mDragStartListener.onStartDrag(holder);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }
                });
            } else {
                // Clears a drag listener left behind by an earlier bind made while a connection
                // was present.
                settingsHolder.imageView.setOnTouchListener(null);
            }
            // The section must be assigned before setActiveStatus. A setChecked that changes the
            // switch fires the setupSwitch listener, which reads this section. After the zones
            // adapter has filled mActiveSections, that section's state matches its map entry, so
            // no change is reported on a plain bind.
            settingsHolder.section = section;
            settingsHolder.setActiveStatus();
            settingsHolder.itemView.setOnClickListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 while mSections is still null, which is the case until the owning adapter assigns
     * a list.
     */
    public int getItemCount() {
        int size = 0;
        try {
            if (mSections != null) {
                size = mSections.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    public void onItemDismiss(int position) {
        try {
            //For binary, or at least simple on/off logic we dont support swiping away
            //So if they actually use this, we are just going to mark that section as active or unactive
            AppConfig_SectionConfig section = mSections.get(position);
            // A swipe flips the flag instead of removing the row, redraws that row, and reports
            // the single section.
            section.isActive = !section.isActive;
            notifyItemChanged(position);
            if (mSectionsChangedListener != null) {
                mSectionsChangedListener.sectionChanged(section);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        try {
            if (NetworkUtils.isConnected(MustacheApplication.getInstance())) {
                // The item is moved one step at a time. For example, a move from 1 to 3 swaps
                // (1,2) and then (2,3), so the item from 1 ends at 3 and the items that were at 2
                // and 3 shift up to 1 and 2. The zone's list gets the same swaps at the same
                // positions.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mSections, i, i + 1);
                        Collections.swap(mSectionZone.mAvailableSections, i, i+1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mSections, i, i - 1);
                        Collections.swap(mSectionZone.mAvailableSections, i, i-1);
                    }
                }
                // A single notifyItemMoved matches the net effect of the chain of swaps, so the
                // row animates once.
                notifyItemMoved(fromPosition, toPosition);

                //We arent re-notifying the adapter that its changed, cuz visually it already has
                //However we are going to update our indexes.
                for (int i = Math.min(fromPosition, toPosition); i <= Math.max(fromPosition, toPosition); i++) {
                    mSections.get(i).mIndex = i;
                    mSectionZone.mAvailableSections.get(i).mIndex = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when offline or after an exception, although no items moved in those
        // cases.
        return true;
    }


    /**
     * A view holder that implements {@link Listeners.ItemTouchHelperViewHolder} and has a
     * "handle" view that initiates a drag event when touched.
     */
    private static class SettingsHolder extends RecyclerView.ViewHolder implements Listeners.ItemTouchHelperViewHolder {

        public ImageView imageView; //Adding here so we can have an instance
        public TextView titleTextView; //Adding here so we can have an instance
        public SwitchCompat activeSwitch;
        /**
         * Assigned on each bind. The switch listener and onItemClear both read it.
         */
        public AppConfig_SectionConfig section;
        /**
         * Refers to the adapter's mActiveSections map rather than holding its own copy.
         */
        public HashMap<String, Boolean> mFirstTimeRepository;
        public com.sollario.mustachetest.component.Listeners.Listener_SectionReordering mSectionsChangedListener;

        public SettingsHolder(View itemView) {
            super(itemView);
        }

        /**
         * The switch mirrors isActive and is enabled only while a connection is present. The
         * background is set to transparent in both cases, which also removes the gray set by
         * onItemSelected.
         */
        protected void setActiveStatus() {
            try {
                activeSwitch.setChecked(section.isActive);
                activeSwitch.setEnabled(NetworkUtils.isConnected(itemView.getContext()));
                boolean status = section.isActive;
                if (status) {
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setupSwitch() {
            try {
                if (activeSwitch != null) {
                    activeSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                                                                @Override
                                                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                    try {
                                                                        //Update our active status from the toggle
                                                                        section.isActive = activeSwitch.isChecked();

                                                                        //If the status has changed from when we first loaded,
                                                                        //and the cached status
                                                                        if (mFirstTimeRepository != null && mFirstTimeRepository.get(section.mName) != section.isActive) {
                                                                            //Then lets notify the listener, so the changes get propagated up to parent.
                                                                            if (mSectionsChangedListener != null) {
                                                                                mSectionsChangedListener.sectionChanged(section);
                                                                            }
                                                                            // Recording the new state means a later event with
                                                                            // the same state does not report again.
                                                                            mFirstTimeRepository.put(section.mName, section.isActive);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemSelected() {
            try {
                itemView.setBackgroundColor(Color.LTGRAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClear() {
            try {
                setActiveStatus();
                //Lets go ahead and notify our section changed listener of an order change, so we can save the updated order
                if (mSectionsChangedListener != null) {
                    // Fires on every drag release, including one that ended without a move.
                    mSectionsChangedListener.sectionChanged(section);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
