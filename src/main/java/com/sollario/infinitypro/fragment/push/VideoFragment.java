/*
 * Plays a pushed video. onActivityCreated takes the URL from the arguments, links a
 * MediaController to the VideoView, sets the video URI and requests focus. setMenuVisibility
 * pauses playback and detaches the controller when the fragment stops being menu-visible, and it
 * reattaches a controller when the fragment becomes visible again.
 */
package com.sollario.infinitypro.fragment.push;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.sollario.infinitypro.R;

public class VideoFragment extends Fragment {
	
	private VideoView mVideo;
	private MediaController mMediaController;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try{
		return inflater.inflate(R.layout.video_fragment, container, false);
		}catch (Exception ex){ex.printStackTrace();}
		return null;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try{
		super.onActivityCreated(savedInstanceState);
		String url = getArguments().getString(getString(R.string.key_pushcontent));
		mVideo = (VideoView) getView().findViewById(R.id.video_fragment_videoview);
		mMediaController = new MediaController(getActivity());
        mMediaController.setMediaPlayer(mVideo);
		mVideo.setVideoURI(Uri.parse(url));
		mVideo.setMediaController(mMediaController);
		mVideo.requestFocus();
		}catch (Exception ex){ex.printStackTrace();}
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		try{
		super.setMenuVisibility(menuVisible);
		// mVideo is null until onActivityCreated has run, so visibility changes before then are
		// ignored.
		if(mVideo != null){
		    if (!menuVisible){
		        // Pausing stops playback while the fragment is hidden, and the VideoView keeps its
		        // current position.
		        mVideo.pause();
		        mVideo.setMediaController(null);
		    }else{
                if(mMediaController != null) {
                    mMediaController = new MediaController(getActivity());
                    mMediaController.setMediaPlayer(mVideo);
                }
		    	mVideo.setMediaController(mMediaController);
		    	}
		    }
		}catch (Exception ex){ex.printStackTrace();}
	}
}
