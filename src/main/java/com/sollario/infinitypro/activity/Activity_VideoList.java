/*
 * Lists the videos of one article and plays a video when its item is tapped. onCreate takes the
 * article from the shared DataHandler store, using the id held in the intent's selectedArticle
 * bundle, and removes that entry. onSaveInstanceState puts the article back so a recreated screen
 * can fetch it again. setupComponents builds the list only when the article has at least one
 * video, using a single vertical column on phones and otherwise a grid with the application's span
 * count. playVideo reads the tapped view's tag and, when it is a Multimedia, passes its url to the
 * application's player.
 */
package com.sollario.infinitypro.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.infinitypro.R;
import com.sollario.infinitypro.adapter.Adapter_VideosList;
import com.sollario.infinitypro.component.helper.DataHandler;
import com.sollario.infinitypro.object.Article;
import com.sollario.infinitypro.object.Multimedia;

public class Activity_VideoList extends Activity_BasicTitleToolbar {

    protected Adapter_VideosList mVideosAdapter;
    protected Article mArticle;

    protected RecyclerView mVideosList;
    protected RecyclerView.LayoutManager mLayoutManager;

    protected View.OnClickListener mVideoClickListener;

    //region Activity Lifecycle
    @Override
    protected int getLayout(){
        return R.layout.activity_video_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // The extra is a nested Bundle named selectedArticle that holds the DataHandler id
                // under the same key; any other type is ignored and mArticle stays null.
                Object o = getIntent().getExtras().get("selectedArticle");
                if (o instanceof Bundle) {
                    String dataId = ((Bundle) o).getString("selectedArticle");
                    mArticle = (Article) DataHandler.getInstance().retrieve(dataId);
                    if (mArticle != null) {
                        // The entry is removed only when it was found, so the store does not keep
                        // the article once this screen holds it.
                        DataHandler.getInstance().remove(dataId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The article is looked up before super.onCreate, so it is already set before any base
        // class setup runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // onCreate took the article's entry out, so it is put back under the intent's id for
            // the screen that is made again after, for example, a rotation.
            Bundle bundle = getIntent().getBundleExtra("selectedArticle");
            if (bundle != null && mArticle != null) {
                DataHandler.getInstance().save(bundle.getString("selectedArticle"), mArticle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void setupViews() {
        super.setupViews();
        try{
            mVideosList = findViewById(R.id.videosListActivity_recyclerView);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override protected void setupComponents() {
        super.setupComponents();
        try{
            // With a null article or no videos, the list gets no layout manager or adapter and
            // stays empty.
            if(mArticle != null && mArticle.videos != null && mArticle.videos.size() > 0){
                if(proApplication.isPhone){
                    mLayoutManager = new LinearLayoutManager(this);
                    ((LinearLayoutManager) mLayoutManager).setOrientation(RecyclerView.VERTICAL);
                }else{
                    // The span count is chosen from the orientation at the moment this runs.
                    mLayoutManager = new GridLayoutManager(this, proApplication.getSpanCount(getResources().getConfiguration().orientation));
                }

                mVideosList.setLayoutManager(mLayoutManager);
                mVideosAdapter = new Adapter_VideosList(proApplication, this);
                mVideoClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            playVideo(v);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                };
                mVideosAdapter.mVideoClickListener = mVideoClickListener;
                mVideosAdapter.mMultimedia = mArticle.videos;

                // Tells RecyclerView that its own size does not change when the adapter's content
                // changes, which lets it skip some layout passes.
                mVideosList.setHasFixedSize(true);
                mVideosList.setAdapter(mVideosAdapter);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Taps on views whose tag is not a Multimedia do nothing.
     */
    protected void playVideo(View view){
        try{
            Object o = view.getTag();
            if(o instanceof Multimedia){
                Multimedia video = (Multimedia) o;
                proApplication.playVideo(video.url, this);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    //endregion
}
