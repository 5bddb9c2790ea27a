/*
 * Shows the sections as tiles in a grid inside a swipe-to-refresh layout. onCreateView looks up
 * the views. onActivityCreated then builds the listeners, the adapter and a grid of two columns in
 * portrait or three otherwise. Sections can arrive through loadSections before or after the
 * adapter exists. The protected loadSections does nothing until both are present, and
 * onActivityCreated calls it once more to catch the earlier case. Tapping a tile starts
 * Activity_Sections for that section, and pulling down asks the application to download the
 * sections again.
 */
package com.sollario.infinitypro.fragment.content.section;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_Sections;
import com.sollario.infinitypro.adapter.Adapter_Sections_Tiled;
import com.sollario.infinitypro.component.ItemOffsetDecoration;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;

public class Fragment_Sections_Tiled extends Fragment_SectionsStub {

    /**
     * May be null if the layout lacks it, so every use is guarded.
     */
    protected MultiSwipeRefreshLayout mSwipeRefresh;
    protected View.OnClickListener mSectionClickListener;
    protected SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    protected RecyclerView mSectionTilingView;
    protected GridLayoutManager mLayoutManager;
    protected Adapter_Sections_Tiled mSectionsAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_sections_tiled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views
        mSwipeRefresh = (MultiSwipeRefreshLayout)view.findViewById(R.id.sectionTiling_swipeRefreshLayout);
        mSectionTilingView = (RecyclerView) view.findViewById(R.id.sectionTiling_recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // The listener expects each tile's tag to be its Section. Taps on views with any other
            // tag do nothing.
            mSectionClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        Object tag = view.getTag();
                        if(tag instanceof Section){
                            Section theSection = (Section)tag;
                            loadSection(theSection);
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };
            mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try{
                        // The refresh spinner is not stopped here. It keeps showing until
                        // cancelLoading is called.
                        application.downloadSections(true);
                        if(application.mTrackingHandler!=null) application.mTrackingHandler.trackContentRefreshPulled(getActivity());
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            };
            if(mSwipeRefresh!=null){
                mSwipeRefresh.setSwipeableChildren(R.id.sectionTiling_recyclerView);
                mSwipeRefresh.setOnRefreshListener(mRefreshListener);
            }
            mSectionsAdapter = new Adapter_Sections_Tiled(application, getActivity());
            mSectionsAdapter.mSectionClickListener = mSectionClickListener;
            // Layout Manager
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
                mLayoutManager.setSpanCount(3);
            }
            mSectionTilingView.setLayoutManager(mLayoutManager);
            mSectionTilingView.setHasFixedSize(true);
            int itemOffset = getResources().getDimensionPixelSize(R.dimen.item_offset);
            // The same pixel offset from item_offset is passed for both of the first two
            // arguments.
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(itemOffset,itemOffset,false);
            mSectionTilingView.addItemDecoration(itemDecoration);

            // Set adapter
            mSectionTilingView.setAdapter(mSectionsAdapter);
            // Pushes any sections that loadSections(toolbar, sections) stored before the adapter
            // existed.
            loadSections();
            // The ready callback fires only after the adapter is attached and filled.
            if(mReadyListener!=null) mReadyListener.ready();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    protected void loadSection(Section theSection) {
        try {
            Intent i = new Intent(getActivity(), Activity_Sections.class);
            // The section id travels under the extra key "section".
            i.putExtra("section", theSection.sectionId);
            startActivity(i);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void loadContent() {

    }

    @Override
    public void loadSections(Toolbar toolbar, ArrayList<Section> sections) {
        try{
            mToolbar = toolbar;
            mSections = sections;
            loadSections();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected void loadSections(){
        try{
            // If the adapter or the sections are still missing, the call is a no-op, and the
            // sections will be pushed later from onActivityCreated.
            if(mSectionsAdapter!=null && mSections!=null){
                // The adapter shares this same list object rather than a copy.
                mSectionsAdapter.mSections = mSections;
                mSectionsAdapter.notifyDataSetChanged();
            }

        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void cancelLoading(boolean animate) {
        try{
            if (mSwipeRefresh != null) {
                // The flag is inverted. cancelLoading(true) calls setRefreshing(false) and stops
                // the spinner, while cancelLoading(false) leaves it showing.
                mSwipeRefresh.setRefreshing(!animate);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void jumpToSection(Section theSection){
        try {
            loadSection(theSection);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void reloadSections() {
        try{
            // Nothing is reloaded in this fragment. The only action is asking the application's
            // listener to close the section activity.
            if(application.mCloseSectionActivityListener!=null) application.mCloseSectionActivityListener.killSectionActivity();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try{
            // Layout Manager
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                mLayoutManager.setSpanCount(2);
            }else{
                mLayoutManager.setSpanCount(3);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
