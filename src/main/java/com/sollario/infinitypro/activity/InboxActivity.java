/*
 * Shows a two-pane inbox of saved location push notifications: a left drawer lists them and an
 * InboxFragment displays the chosen one. onCreate reads the push file, keeps only entries with
 * rich content, and gives that list to both the drawer adapter and the fragment, so a deletion
 * must replace it in both places. Tapping a row shows it in the fragment and closes the drawer. A
 * long press starts a contextual action mode in which rows are checked, all rows can be toggled,
 * and checked rows are deleted after a confirmation dialog. The adapter's mode and checked fields
 * hold the selection state that these handlers share.
 */
package com.sollario.infinitypro.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.InboxMenuAdapter;
import com.sollario.infinitypro.component.PushSaveLoad;
import com.sollario.infinitypro.component.location.models.InfinityGeoPush;
import com.sollario.infinitypro.fragment.InboxFragment;

import java.util.ArrayList;

public class InboxActivity extends BasicActivity implements InboxFragment.ListSelectorCallback {

    /**
     * The values of mAdapter.mode. 0 means a tap opens the notification; 1 means the contextual
     * selection mode is active and taps are ignored.
     */
    public static final int MODE_STANDARD = 0 ;
    public static final int MODE_EDIT = 1 ;

    /**
     * Filtered list passed to the adapter and assigned to the fragment; deleteEntries sends drawer
     * row indices against this list.
     */
    private ArrayList<InfinityGeoPush> mNotifications;

    //Handler/fragment.
    protected ActionBarDrawerToggle mDrawerToggle;
    private FrameLayout mFragmentHolder;
    private InboxFragment mInboxFrag;

    //ScrollMenu.
    private ActionMode mActionMode;
    private ListView mDrawerList;
    private DrawerLayout mDrawer;
    private InboxMenuAdapter mAdapter;
    /**
     * Drawer width in pixels, set in setupLocalViews; onDrawerSlide multiplies it by the slide
     * offset.
     */
    private float mDrawerWidth;
    private float currentTranslate = 0f;
    private AlertDialog.Builder mConfirmDialog;
    /**
     * True when the next Select all press should check every row, false when it should clear them;
     * set back to true when the action mode ends.
     */
    private boolean selectAll = true;

    // Contextual selection triggers.
    private AbsListView.MultiChoiceModeListener mModeListener;

    @Override
    protected int getLayout(){
        return R.layout.activity_inbox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because setupLocalViews builds the adapter from
        // mNotifications and assigns mDrawer, which the drawer toggle below needs; a failure in
        // the inner try still lets the fragment and action bar be set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_inbox);

            try {
                //Load up notification file, keeping only entries with rich content.
                ArrayList<InfinityGeoPush> pushArray = PushSaveLoad.readPushFile(this);
                mNotifications = new ArrayList<InfinityGeoPush>();
                if(pushArray != null && pushArray.size() > 0){
                    for(InfinityGeoPush push: pushArray){
                        if(push.mRichContent != null){
                            mNotifications.add(push);
                        }
                    }
                }
                setupLocalViews();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            /** Inbox Fragment. */
            mInboxFrag = new InboxFragment();
            // The fragment receives the same list object, so both panes index the same entries.
            mInboxFrag.mNotifications = mNotifications;
            mFragmentHolder = (FrameLayout) findViewById(R.id.fragment_holder);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, mInboxFrag).commit();

            ActionBar actionBar = getActionBar();
            if(actionBar!=null){
                actionBar.setTitle(" Inbox");
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                // Shows the Up affordance; onOptionsItemSelected passes its press to the drawer
                // toggle first.
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setIcon(0);
            }

            //DrawerToggle setup.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open, R.string.drawer_close){

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // Closing the drawer also ends any selection in progress, which resets the
                    // adapter through onDestroyActionMode.
                    if(mActionMode != null){
                        mActionMode.finish();
                        mActionMode = null;
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);

                    //Shift the content along with the drawer, from 0 to the drawer width.
                    currentTranslate = mDrawerWidth * slideOffset;
                    // With density 2.0 the width is 480px, so a half-open drawer (offset 0.5)
                    // moves the content 240px.
                    mFragmentHolder.setTranslationX(currentTranslate);
                }
            };
            // Registers the toggle as the drawer's listener so the slide and close handlers above
            // run.
            mDrawer.setDrawerListener(mDrawerToggle);
        }catch(Exception ex){

            ex.printStackTrace();
        }catch(Error er){
            er.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        try{
            super.onResume();
            // Reopens the drawer on each resume so the list shows first; the null guard covers
            // setupLocalViews throwing before it assigned mDrawer.
            if(mDrawer != null){
                mDrawer.openDrawer(Gravity.START);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

    private void setupLocalViews(){
        try {
            mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawer.openDrawer(Gravity.START);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            //Drawer width of 240dp in pixels, used as the content translate X value.
            mDrawerWidth = (240f * metrics.density);

            // Drives the contextual selection mode; the adapter, not the ListView, keeps the
            // checked flags that the delete and select-all actions read.
            mModeListener = new AbsListView.MultiChoiceModeListener(){

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    try{
                        // Ending the mode, by the Done button, a deletion or a drawer close, makes
                        // taps open items again and clears every check and the select-all flag.
                        mActionMode =  null;
                        mAdapter.mode = MODE_STANDARD;
                        mAdapter.checked = new SparseBooleanArray(mNotifications.size());
                        selectAll = true;
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    try{
                        MenuInflater inflater = mode.getMenuInflater();
                        mActionMode = mode;
                        inflater.inflate(R.menu.context_menu, menu);
                        // Switches taps to edit mode and redraws so rows can show their check
                        // state.
                        mAdapter.mode = MODE_EDIT;
                        mDrawerList.invalidateViews();
                    }
                    catch(Exception ex){ex.printStackTrace();}
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    try{
                        // Items are matched by title, so the menu titles must equal these string
                        // resources exactly for the actions to run.
                        if(item.getTitle().equals(getString(R.string.inbox_delete))){
                            showConfirmDialog(mode);
                            return true;
                        }else if(item.getTitle().equals(getString(R.string.inbox_select_all))){
                            selectAll();
                            return true;
                        }
                    }catch(Exception ex){ ex.printStackTrace(); }
                    // Any other item is left unhandled.
                    return false;
                }

                 @Override
                 public void onItemCheckedStateChanged(ActionMode mode,
                       int position, long id, boolean checked) {
                      try{
                           // The adapter's own flag for the row is flipped; the checked argument
                           // is not read.
                           mAdapter.setChecked(position, !mAdapter.isChecked(position));
                           mDrawerList.invalidateViews();
                       }catch(Exception ex){
							ex.printStackTrace();
						}
                  }
                 
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // False tells the framework the menu was not changed.
                    return false;
                }
            };

            mDrawerList = (ListView)findViewById(R.id.nav_left_list);
            // Modal multiple choice lets a long press start the action mode handled by
            // mModeListener.
            mDrawerList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
            mDrawerList.setMultiChoiceModeListener(mModeListener);
            mAdapter = new InboxMenuAdapter(this, mNotifications);
            mDrawerList.setAdapter(mAdapter);
            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    try{
                        switch(mAdapter.mode){
                            case MODE_STANDARD:
                                // Shows the tapped notification by its position, then closes the
                                // drawer.
                                mInboxFrag.displayNotification(index);
                                mDrawer.closeDrawer(Gravity.START);
                                break;
                            case MODE_EDIT:
                                break;
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

    /**
     * Deletes each checked row from the push file, then rebuilds the list by rereading the file
     * instead of removing items in memory. With rows 0 and 2 checked, deleteList is [0, 2], read
     * as indices into the current mNotifications.
     */
    private void deleteEntries(){
        try{
            ArrayList<Integer> deleteList = new ArrayList<Integer>();
            for(int i = 0;i < mAdapter.getCount(); i++){
                if(mAdapter.isChecked(i)){
                    deleteList.add(i);
                }
            }
            //Just delete the index positions and reinstance list.
            try{
                PushSaveLoad.deleteEntries(this, mNotifications, deleteList);
                // The file is reread after deleting, keeping only entries with rich content.
                ArrayList<InfinityGeoPush> pushArray = PushSaveLoad.readPushFile(this);
                mNotifications = new ArrayList<InfinityGeoPush>();
                if(pushArray != null){
                    for(InfinityGeoPush push: pushArray){
                        if(push.mRichContent != null){
                            mNotifications.add(push);
                        }
                    }
                }
                // The adapter and the fragment both get the new list, and checks are cleared
                // because the old indices no longer line up.
                mAdapter.notifications = mNotifications;
                mAdapter.checked = new SparseBooleanArray(mNotifications.size());
                mAdapter.notifyDataSetChanged();
                mInboxFrag.notifyViewPager(mNotifications);
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // Ending the mode resets the adapter mode and the select-all flag through
            // onDestroyActionMode.
            if(mActionMode !=  null){
                mActionMode.finish();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

    private void showConfirmDialog(final ActionMode mode){
        try{
            // The builder and its buttons are made once and reused; only the message is set on
            // each call.
            if(mConfirmDialog == null){
                mConfirmDialog = new AlertDialog.Builder(this);
                mConfirmDialog.setTitle("Confirm");
                mConfirmDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try{
                            deleteEntries();
                            // Ends the action mode once the delete has run.
                            mode.finish();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                mConfirmDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try{
                            dialog.dismiss();
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                mConfirmDialog.create();
            }

            // The message counts checked rows; with 3 checked it reads "these 3 items".
            if(mAdapter.getCheckedSize()==1){
                mConfirmDialog.setMessage("Are you sure you wish to delete this item?");
            }else{
                mConfirmDialog.setMessage(String.format("Are you sure you wish to delete these %s items?", mAdapter.getCheckedSize()));
            }
            mConfirmDialog.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

    /**
     * Toggles between checking every row and clearing all checks: the first press in a mode checks
     * every row, a second press clears them.
     */
    private void selectAll(){
        try{
            if(selectAll){
                for(int i = 0; i < mAdapter.getCount(); i++){
                    mAdapter.setChecked(i, true);
                }
                selectAll = false;
            }else{
                // A fresh empty array clears every check at once.
                mAdapter.checked = new SparseBooleanArray(mNotifications.size());
                selectAll = true;
            }
            mDrawerList.invalidateViews();
        }catch(Exception ex){
            ex.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try{
            getMenuInflater().inflate(R.menu.inbox, menu);
        }catch(Exception ex){
            ex.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the Home/Up button first.
        try {
            if (mDrawerToggle.onOptionsItemSelected(item)) { return true; }
            int id = item.getItemId();

            // Any other item, and a close after finish, still falls through to the superclass.
            if (id == R.id.action_close) {
                finish();
            }
        }catch(Exception ex){ex.printStackTrace();}catch(Error err){err.printStackTrace();} return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        try{
            super.onPostCreate(savedInstanceState);
            // Sync the toggle state after onRestoreInstanceState has occurred.
            mDrawerToggle.syncState();
        }catch(Exception ex){
            ex.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }
    /**
     * Called by InboxFragment through ListSelectorCallback; marks the given drawer row as
     * activated and redraws the list.
     */
    @Override
    public void updateList(int index) {
        try{
            mAdapter.setActivated(index);
            mDrawerList.invalidateViews();
        }catch(Exception ex){
            ex.printStackTrace();
        }catch(Error err){
            err.printStackTrace();
        }
    }
}
