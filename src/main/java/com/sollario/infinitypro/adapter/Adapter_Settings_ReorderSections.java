/*
 * Shows a settings list in which each row is a content section that can be dragged to a new place
 * and switched on or off. The drag helper calls onItemMove and onItemDismiss, which reorder or
 * toggle mSections, renumber each section's index and notify the list. Row holders start drags
 * from the handle and watch the active switch. The adapter and every holder share one
 * mFirstTimeRepository map, keyed by section name, which holds the last active state already
 * reported, so switch changes are only reported when they differ from it.
 */
package com.sollario.infinitypro.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Adapter_Settings_ReorderSections extends Adapter_Basic implements Listeners.ItemTouchHelperAdapter
{

    public ArrayList<Section> mSections;
    private final Listeners.OnStartDragListener mDragStartListener;
    /**
     * Applied only when a row is created, so changing it later does not recolour rows already
     * built.
     */
    public int mTextColour;
    /**
     * The same map object goes to every holder, so a state recorded by one row is seen by all. It
     * needs an entry for each section name before that section's switch changes, because the
     * switch listener unboxes the stored value with no default.
     */
    public HashMap<String, Boolean> mFirstTimeRepository;
    /**
     * Copied into each holder when it is created, so it must be set before the list first creates
     * rows. A later change still reaches onItemMove and onItemDismiss, but not holders already
     * built.
     */
    public Listeners.Listener_SectionsChanged mSectionsChangedListener;


    public Adapter_Settings_ReorderSections(InfinityProApplication application, Activity activity, Listeners.OnStartDragListener dragStartListener)
    {
        // Initialise core variables
        super(application, activity);

        mDragStartListener = dragStartListener;

        mFirstTimeRepository = new HashMap<>();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        SettingsHolder viewHolder = null;

        try
        {

            View itemView = null;

            // Only view type 0 has a layout. For any other type itemView stays null, the lookups
            // below throw, and the catch makes the method return null.
            if (viewType == 0)
            {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_settings_section_reorder, parent, false);
            }

            viewHolder = new SettingsHolder(itemView);
            viewHolder.mSectionsChangedListener = mSectionsChangedListener;
            viewHolder.titleTextView = (TextView) itemView.findViewById(R.id.setting_section_title);
            viewHolder.imageView = (ImageView) itemView.findViewById(R.id.setting_dragHandle);
            viewHolder.activeSwitch = itemView.findViewById(R.id.settings_activeToggle);
            viewHolder.titleTextView.setTextColor(mTextColour);

            //Tint switch
            int tintColor = application.mStyleHandler.getTintColour();
            // The style handler builds the thumb's tint list from the inverted tint colour and the
            // tint colour. mutate() gives this switch its own drawable state, so tinting it does
            // not change other switches built from the same resource.
            ColorStateList thumbTintList = application.mStyleHandler.selectorText(application.mStyleHandler.getInvertedTintColour(), tintColor, tintColor);
            Drawable thumbDrawable = DrawableCompat.wrap(viewHolder.activeSwitch.getThumbDrawable().mutate());
            DrawableCompat.setTintList(thumbDrawable, thumbTintList);

            viewHolder.mFirstTimeRepository = mFirstTimeRepository;
            viewHolder.setupSwitch();

            return viewHolder;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {

        try
        {

            final Section section = mSections.get(position);
            SettingsHolder settingsHolder = (SettingsHolder)holder;

            loadText(settingsHolder.titleTextView, section.name, mTypeface, false);

            // Replaced on every bind so that it holds this holder. An ACTION_DOWN on the handle
            // starts the drag, and returning false leaves the touch unconsumed.
            settingsHolder.imageView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {

                    try
                    {
                        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN)
                        {
                            mDragStartListener.onStartDrag(holder);
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    return false;

                }

            });

            // section must be set before setActiveStatus, because setChecked fires the switch
            // listener when the checked state changes, and that listener reads this field. Since
            // the shared map already holds the bound section's state, rebinding a recycled row
            // reports nothing unless the stored value differs.
            settingsHolder.section = section;
            settingsHolder.setActiveStatus();
            settingsHolder.itemView.setOnClickListener(null);


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount()
    {

        try
        {

            return (mSections!=null) ? mSections.size() : 0;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return 0;

    }

    /**
     * Does not remove the row; it flips the section's active flag instead. notifyItemChanged
     * rebinds the row, and setChecked then fires the switch listener. Because the map still holds
     * the old state, that listener also reports the section and records the new value.
     */
    @Override
    public void onItemDismiss(int position)
    {

        try
        {

            Section section = mSections.get(position);
            section.isActive = !section.isActive;
            notifyItemChanged(position);

            if(mSectionsChangedListener!=null)
            {
                mSectionsChangedListener.sectionsChanged();
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {

        try
        {

            // Moves the item by a chain of adjacent swaps, so the items in between shift one
            // place. For example, a move from 1 to 3 swaps (1,2) and then (2,3): the item from 1
            // ends at 3, and the items from 2 and 3 move down to 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mSections, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mSections, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);

            //Update the index in each section between the two positions
            for (int i = Math.min(fromPosition, toPosition); i <= Math.max(fromPosition, toPosition); i++) {
                // Both bounds are inclusive, so the moved item and every item it passed get an
                // index equal to their new list position.
                mSections.get(i).index = i;
            }

            if(mSectionsChangedListener!=null)
            {
                mSectionsChangedListener.sectionsChanged();
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Reports the move as accepted even when the swaps above threw.
        return true;

    }

    // Inner Classes
    private static class SettingsHolder extends RecyclerView.ViewHolder implements Listeners.ItemTouchHelperViewHolder
    {

        public TextView titleTextView;
        public ImageView imageView;
        public SwitchCompat activeSwitch;

        public Section section;
        public HashMap<String, Boolean> mFirstTimeRepository;
        public Listeners.Listener_SectionsChanged mSectionsChangedListener;


        public SettingsHolder(View itemView)
        {
            super(itemView);
        }

        /**
         * Syncs the switch to section.isActive and sets the row background to colour 0
         * (transparent) in either state. onItemClear relies on this to remove the drag highlight.
         */
        protected void setActiveStatus()
        {

            try
            {

                activeSwitch.setChecked(section.isActive);

                if(section.isActive)
                {
                    itemView.setBackgroundColor(0);
                }
                else
                {
                    itemView.setBackgroundColor(0);
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        public void setupSwitch()
        {
            try
            {
                if(activeSwitch !=null)
                {
                    activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {

                            try
                            {

                                // The section takes the switch state first. The listeners fire,
                                // and the map updates, only when this state differs from the value
                                // recorded for the name. If the name has no entry, unboxing null
                                // throws and the catch leaves both untouched.
                                section.isActive = activeSwitch.isChecked();
                                if ((mFirstTimeRepository.get(section.name) != section.isActive))
                                {

                                    if(mSectionsChangedListener!=null)
                                    {
                                        mSectionsChangedListener.sectionChanged(section);
                                        mSectionsChangedListener.sectionsChanged();
                                    }

                                    mFirstTimeRepository.put(section.name, section.isActive);

                                }

                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }

                        }

                    });

                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        @Override
        public void onItemSelected()
        {

            try
            {

                // Highlights the row while the touch helper has it selected; onItemClear undoes
                // it.
                itemView.setBackgroundColor(Color.LTGRAY);

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

        @Override
        public void onItemClear()
        {

            try
            {
                setActiveStatus();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }

    }

}
