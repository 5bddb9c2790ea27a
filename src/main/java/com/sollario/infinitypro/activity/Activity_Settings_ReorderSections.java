/*
 * Shows the app's sections in a vertical list where they can be dragged into a new order and
 * switched on or off, working on the section handler's own list. setupComponents gives the adapter
 * that list and records each section's active state. It also attaches a change listener that asks
 * the section handler to notify and reports single changes to tracking. Drags go from the
 * adapter's drag listener to an ItemTouchHelper. Back is allowed only while the handler's
 * available sections list has at least one entry; otherwise a toast explains the minimum.
 */
package com.sollario.infinitypro.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_Settings_ReorderSections;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.infinitypro.component.SimpleItemTouchHelperCallback;
import com.sollario.infinitypro.object.Section;

import java.util.ArrayList;

public class Activity_Settings_ReorderSections extends Activity_BasicTitleToolbar {

    protected RecyclerView mSettingsRecyclerView;
    protected Adapter_Settings_ReorderSections mSettingsAdapter;
    protected Listeners.Listener_SectionsChanged mSectionsChangedListener;
    protected Listeners.OnStartDragListener mStartDragListener;
    protected ItemTouchHelper mTouchHelper;

    @Override protected int getLayout() { return R.layout.activity_settings_reordersections; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage();
    }

    @Override
    protected void setupViews() {
        try{
            mSettingsRecyclerView = findViewById(R.id.settingsActivity_recyclerView);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setupComponents() {
        try{
            // Drag handles in the adapter call back here. mTouchHelper is only created further
            // down in this method, which works because a drag starts on a user touch after setup
            // has finished; any throw is caught and printed.
            mStartDragListener = new Listeners.OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    try{
                        mTouchHelper.startDrag(viewHolder);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };

            mSettingsAdapter = new Adapter_Settings_ReorderSections(proApplication, this, mStartDragListener);
            // The adapter is given the handler's own list object rather than a copy, so changes
            // the adapter makes to that list are seen by the section handler at once.
            mSettingsAdapter.mSections = proApplication.mSectionsHandler.mSections;

            //Update firstTimeRepository for toggle switches
            for(Section s : mSettingsAdapter.mSections){
                // Keyed by section name, so two sections sharing a name would keep only the later
                // one's active state.
                mSettingsAdapter.mFirstTimeRepository.put(s.name, s.isActive);
            }

            mSettingsAdapter.mTextColour = proApplication.mStyleHandler.getAppFontColour();
            mSectionsChangedListener = new Listeners.Listener_SectionsChanged() {
                @Override
                public void sectionsChanged() {
                    try{
                        proApplication.mSectionsHandler.notifySectionsChanged(true);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void sectionChanged(Section s) {
                    try{
                        if(proApplication.mTrackingHandler != null){
                            proApplication.mTrackingHandler.trackContentSectionChanged(Activity_Settings_ReorderSections.this, s);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };

            // The adapter holds this listener, so whole-list changes go to the section handler and
            // single-section changes go to tracking, which is skipped when no tracking handler
            // exists.
            mSettingsAdapter.mSectionsChangedListener = mSectionsChangedListener;
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mSettingsRecyclerView.setLayoutManager(mLayoutManager);

            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mSettingsAdapter, false, false);
            mTouchHelper = new ItemTouchHelper(callback);
            mTouchHelper.attachToRecyclerView(mSettingsRecyclerView);

            mSettingsRecyclerView.setAdapter(mSettingsAdapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void trackPage() {
        super.trackPage();
        try{
            if(proApplication.mTrackingHandler != null){
                proApplication.mTrackingHandler.trackViewSectionsReorder(this);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try{
            // A null or empty available list blocks leaving: with size 0 the toast shows and the
            // screen stays open, while size 1 or more lets the base back handling close it.
            ArrayList<Section> aS = proApplication.mSectionsHandler.mAvailableSections;

            if(aS != null && aS.size() > 0){
                super.onBackPressed();
            } else {
                Toast.makeText(this, proApplication.getTranslatedString(R.string.error_sectionSelectionMinimum), Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
