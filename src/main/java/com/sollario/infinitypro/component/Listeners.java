package com.sollario.infinitypro.component;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.httputils.DownloaderException;
import com.sollario.infinitypro.object.AppConfig;
import com.sollario.infinitypro.object.EditionSection;
import com.sollario.infinitypro.object.Puzzles;
import com.sollario.infinitypro.object.Section;
import com.sollario.infinitypro.object.WeatherForecast;
import com.sollario.readersdk.components.objects.EditionStub;

import java.util.ArrayList;

/**
 * Holds the app's callback interfaces as nested types, referred to as Listeners.Listener_Name.
 */
public class Listeners {

    public interface Listener_AlarmTriggered
    {
        void alarmTriggered();
    }

    public interface Listener_NetworkChanged
    {
        void online(boolean usingWifi);

        void offline();
    }

    public interface Listener_SectionParser
    {
        void sectionParsed(Section section);

        void failed();
    }

    public interface Listener_NewContent
    {
        void newContentShowHide(boolean available);
    }

    /**
     * Receives the adapter position of the clicked item.
     */
    public interface Listener_SavedClickListener {
        void clicked(int position);
    }

    public interface Listener_ContentFragmentReady
    {
        void ready();
    }

    public interface Listener_ToolBarInterface
    {
        void setOnClickListener(View.OnClickListener clickListener);

        void updateTitle(String title);

        int getAvailableWidth();

        void updateTitleVisibility(boolean visible);
    }

    public interface Listener_SectionNavigationListener
    {
        void sectionNavigated(String action,boolean isSelect);
    }

    public interface Listener_SectionSelected
    {
        void selectedSection(Section section);
    }

    public interface Listener_SectionContentChanged
    {
        void sectionsChanged(ArrayList<Section> sections);
    }

    public interface Listener_EditionDownloadPrompt
    {
        void downloadEditionPrompt();
    }

    public interface Listener_SelectPublication {
        void openPublicationSelector();
    }

    public interface Listener_FragmentDestroyed {
        void fragmentDestroyed(int index);
    }

    public interface Listener_CloseSectionActivity {
        void killSectionActivity();
    }

    public interface Listener_Login {
        void loginSuccess(String accessToken);
        /**
         * Failure passes both the download exception and a separate string; either may describe
         * the failure.
         */
        void loginFailure(DownloaderException dex,String string);
    }

    public interface Listener_Subscription {
        void subscriptionSuccess(String receipt);
        void subscriptionFailure(String receipt,String error);
    }

    public interface Listener_DisplayProgress {
        void onVisibilityChanged(boolean visible);
    }

    public interface Listener_EditionChanged {
        void editionChanged(EditionStub oldEdition);
    }

    public interface Listener_CustomSupplementsFeed
    {
        void handled();
    }

    public interface Listener_PermissionRequested
    {
        void granted();

        void denied();
    }

    /**
     * This and the other feed listeners below extend the feeds library's Listener_FeedDownloads,
     * so implementers must also supply that interface's methods.
     */
    public interface Listener_Config extends com.sollario.feeds.component.Listeners.Listener_FeedDownloads
    {
        void downloadComplete(AppConfig config);
    }

    public interface Listener_LastUpdated extends com.sollario.feeds.component.Listeners.Listener_FeedDownloads
    {
        void updateRequired();

        void noUpdate();
    }

    public interface Listener_Sections extends com.sollario.feeds.component.Listeners.Listener_FeedDownloads
    {
        void updateAvailable();

        void noUpdate();

        /**
         * isCached tells the receiver whether the list came from a cached copy rather than a fresh
         * download.
         */
        void downloadComplete(ArrayList<Section> sectionList,boolean isCached);
    }

    public interface Listener_Puzzles extends com.sollario.feeds.component.Listeners.Listener_FeedDownloads
    {
        void downloadComplete(Puzzles mPuzzleList);
    }

    public interface Listener_Weather extends com.sollario.feeds.component.Listeners.Listener_FeedDownloads
    {
        void downloadComplete(ArrayList<WeatherForecast> weatherlist);
    }

    public interface Listener_EditionSections extends com.sollario.feeds.component.Listeners.Listener_FeedDownloads
    {
        /**
         * Same cached-versus-downloaded flag as Listener_Sections, for edition sections.
         */
        void downloadComplete(ArrayList<EditionSection> sectionList,boolean isCached);
    }

    public interface Listener_ConfigChanges
    {
        void configChanged();
    }

    public interface Listener_SectionsChanged
    {
        void sectionChanged(Section s);

        void sectionsChanged();
    }

    /**
     * Passes the holder to be dragged to whatever owns the ItemTouchHelper, so a drag can start
     * from a handle instead of a long press.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Implemented by view holders to show and then clear the active state while an item is moved
     * or swiped.
     */
    public interface ItemTouchHelperViewHolder
    {
        /**
         * Called when the {@link ItemTouchHelper} first registers an item as being moved or swiped.
         * Implementations should update the item view to indicate it's active state.
         */
        void onItemSelected();


        /**
         * Called when the {@link ItemTouchHelper} has completed the move or swipe, and the active item
         * state should be cleared.
         */
        void onItemClear();
    }

    /**
     * Implemented by adapters. Because onItemMove fires on every shift, the data must be updated
     * step by step, not once at the drop.
     */
    public interface ItemTouchHelperAdapter {

        /**
         * Called when an item has been dragged far enough to trigger a move. This is called every time
         * an item is shifted, and <bold>not</bold> at the end of a "drop" event.<br/>
         * <br/>
         * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
         * adjusting the underlying data to reflect this move.
         *
         * @param fromPosition The start position of the moved item.
         * @param toPosition   Then resolved position of the moved item.
         * @return True if the item was moved to the new adapter position.
         *
         * @see RecyclerView.ViewHolder#getAdapterPosition()
         */
        boolean onItemMove(int fromPosition, int toPosition);

        /**
         * Called when an item has been dismissed by a swipe.<br/>
         * <br/>
         * Implementations should call {@link RecyclerView.Adapter#notifyItemRemoved(int)} after
         * adjusting the underlying data to reflect this removal.
         *
         * @param position The position of the item dismissed.
         *
         * @see RecyclerView.ViewHolder#getAdapterPosition()
         */
        void onItemDismiss(int position);

    }
}
