/*
 * Extends the reader search container with app styling, a toolbar SearchView and tracking.
 * onActivityCreated loads the typeface, font colour and tint from the application's style handler
 * into shared fields. Those fields later style the search view, the progress spinner and the
 * result fragment's typeface. setupMenu wires up the action-bar SearchView. A submitted query
 * collapses that view and goes to doSearch, which runs the superclass search, recolours the
 * spinner, puts the query in the toolbar title and reports it for tracking. mToolBarInterface must
 * be assigned before setupMenu runs, because setupMenu reads it without a null check.
 */
package com.sollario.infinitypro.fragment.reader.subsections;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.Listeners;
import com.sollario.readersdk.fragments.subsections.search.Fragment_ReaderSearchContainer;
import com.sollario.readersdk.fragments.subsections.search.Fragment_ReaderV3Search;

public class Fragment_SearchContainerPro extends Fragment_ReaderSearchContainer {
    /**
     * Tint for the spinner, search text, hint and icons. It stays 0 until applyColours reads it
     * from the style handler.
     */
    public int mNavTint =0;
    public int mTextColour;
    public Typeface mTypeface;
    protected View.OnClickListener mTitleClickListener;
    /**
     * Toolbar callbacks for title text, title visibility, available width and title clicks. Every
     * method here except setupMenu checks it for null before use.
     */
    public Listeners.Listener_ToolBarInterface mToolBarInterface;
    /**
     * Kept as a field so the title click listener and the submit handler act on the view created
     * by the latest setupMenu call.
     */
    protected SearchView compatSearchView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Styling and tracking run in their own try block before super. A failure there is
        // printed, and the superclass setup still runs with whichever fields were already set.
        try {
            InfinityProApplication application = InfinityProApplication.getInstance();
            applyColours(application);
            if(application.mTrackingHandler !=null){
                application.mTrackingHandler.trackViewEditionSearch(getActivity());
            }
        }catch (Exception ex){ex.printStackTrace();}
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected Fragment_ReaderV3Search getReaderSearchFragment(){
        // Creates a new result fragment on each call and gives it the typeface held at that
        // moment. If applyColours has not run yet, the fragment gets null.
        Fragment_ReaderSearchPro mFragReaderSearch = new Fragment_ReaderSearchPro();
        mFragReaderSearch.mTypeface = this.mTypeface;
        return mFragReaderSearch;
    }

    @Override
    protected void searchButtonClicked(){
        // Hides the toolbar title after the superclass has handled the click. The close listener
        // in setupMenu shows the title again.
        super.searchButtonClicked();
        try {
            if (mToolBarInterface != null) {
                mToolBarInterface.updateTitleVisibility(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields are assigned in order. If the style handler throws partway, the fields already
     * assigned keep their new values and the rest keep their old ones.
     */
    protected void applyColours(InfinityProApplication application){
        try {
            mTypeface = application.mStyleHandler.mAppTypeface;
            mTextColour = application.mStyleHandler.getAppFontColour();
            mNavTint = application.mStyleHandler.getTintColour();
        }catch (Exception ex){ex.printStackTrace();}
    }

    @Override
    protected void doSearch(String query){
        // The superclass search runs first. Styling, title and tracking follow in one try block,
        // so an exception skips the later steps but not the search itself.
        super.doSearch(query);
        try {
            //Update Progress Colour
            applyProgressColour();


            //Update title
            if (mToolBarInterface != null) {
                // TextUtils.isEmpty is true for both null and an empty string, so both fall back
                // to the translated Search label. A query of budget becomes the title "budget",
                // with quote marks around it.
                if (!TextUtils.isEmpty(query)) {
                    mToolBarInterface.updateTitle("\"" + query + "\"");
                } else {
                    mToolBarInterface.updateTitle(InfinityProApplication.getInstance().getTranslatedString(R.string.Search));
                }
            }


            //Search tracking
            InfinityProApplication application = InfinityProApplication.getInstance();
            // The query is tracked as given, even when it is empty or null.
            if(application.mTrackingHandler!=null){
                application.mTrackingHandler.trackEditionSearch(getActivity(),query);
            }

        }catch (Exception ex){ex.printStackTrace();}
    }

    protected void applyProgressColour(){
        try{
            // searchFragment comes from the superclass. If it or its spinner is null, the
            // NullPointerException is caught and printed.
            Drawable progressDrawable = searchFragment.mProgressSpinner.getIndeterminateDrawable();
            if(progressDrawable!=null){
                // Both the indeterminate and the progress drawable get the same tint. SRC_ATOP
                // paints the tint only where the drawable already has pixels.
                progressDrawable.setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
            }
            progressDrawable = searchFragment.mProgressSpinner.getProgressDrawable();
            if(progressDrawable!=null){
                progressDrawable.setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    @Override
    public void setupMenu(Menu menu) {
        try {
            MenuItem item = menu.findItem(R.id.action_search);
            // mToolBarInterface is read here without a check. If it is null, the exception goes to
            // the outer catch and none of the setup below runs.
            Log.w("Jordan", "Available width: " + mToolBarInterface.getAvailableWidth());
            // The menu must hold an action_search item whose action view is an androidx
            // SearchView. Otherwise the cast or the missing item throws into the outer catch.
            compatSearchView = (SearchView) item.getActionView();
            // Caps the expanded field at the width the toolbar reports as free.
            compatSearchView.setMaxWidth(mToolBarInterface.getAvailableWidth());
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            if (null != searchManager) {
                compatSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            }
            // searchButtonClick is the superclass listener. It fires when the collapsed search
            // icon is tapped.
            compatSearchView.setOnSearchClickListener(searchButtonClick);
            compatSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    try {
                        if (mToolBarInterface != null) {
                            mToolBarInterface.updateTitleVisibility(true);
                        }
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                    // Title visibility is restored before delegating to the superclass. The
                    // returned boolean tells SearchView whether the close was handled; true stops
                    // its default clear-and-collapse.
                    return searchButtonClosed();
                }
            });
            compatSearchView.setQueryHint(getTranslatedString(R.string.search_hint));
            compatSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    try {
                        // The view is cleared and collapsed before searching. setQuery with false
                        // resets the text without submitting again, and the query parameter still
                        // holds the text for doSearch.
                        compatSearchView.clearFocus();
                        compatSearchView.setQuery("", false);
                        compatSearchView.setIconified(true);
                        doSearch(query);
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                    }
                    // Returning true marks the submit as handled, so SearchView does not start its
                    // own search intent.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Returning false lets SearchView apply its default handling for typed text.
                    return false;
                }
            });
            changeSearchViewTextColor(compatSearchView);
            // The build flag resource picks whether the view starts collapsed to an icon (true) or
            // expanded (false).
            compatSearchView.setIconified(getResources().getBoolean(R.bool.buildFlag_reader_collapsedSearch));

            // The listener is created and attached only once per fragment. Later setupMenu calls
            // reuse it, and it reads compatSearchView at click time, so it expands whichever view
            // is current.
            if (mTitleClickListener == null) {
                mTitleClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (compatSearchView != null) {
                                compatSearchView.setIconified(false);
                            }
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                mToolBarInterface.setOnClickListener(mTitleClickListener);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth-first. It zeroes the padding of every visited view and tints text,
     * hint and icons with mNavTint. Each call has its own try block, so a failure on one child,
     * such as an ImageView with no drawable, is printed while its siblings are still styled.
     */
    protected void changeSearchViewTextColor(View view) {
        if (view != null) {
            try {
                view.setPadding(0,0,0,0);
                if (view instanceof EditText) {
                    EditText editText = ((EditText) view);
                    editText.setTextColor(mNavTint);
                    editText.setHintTextColor(mNavTint);
                    if(mTypeface!=null) {
                        editText.setTypeface(mTypeface);
                    }
                } else if (view instanceof ImageView) {
                    Drawable iconWrapped = ((ImageView) view).getDrawable();
                    iconWrapped.setColorFilter(mNavTint, PorterDuff.Mode.SRC_ATOP);
                } else if (view instanceof ViewGroup) {

                    //Sort margin
                    if (view.getParent() instanceof LinearLayout) {
                        ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = 0;
                    }


                    // Before this recursion, a nested group inside a LinearLayout has its left
                    // margin set to 0. The recursion then styles every child of the group.
                    ViewGroup viewGroup = (ViewGroup) view;
                    for (int i = 0, j = viewGroup.getChildCount(); i < j; i++) {
                        changeSearchViewTextColor(viewGroup.getChildAt(i));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
