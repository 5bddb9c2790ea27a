/*
 * Shows a pushed image. onCreateView inflates the layout and keeps the image and loading-text
 * views. onActivityCreated reads the image URL from the arguments, fetches it with a Volley
 * ImageRequest on the shared queue, then replaces the loading text with the bitmap or shows a
 * failure message. When the arguments carry a share link, tapping the image opens it through an
 * ACTION_VIEW intent. onActivityCreated relies on the views cached by onCreateView; if inflation
 * failed, those fields are null and the later steps throw into the catch.
 */
package com.sollario.infinitypro.fragment.push;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.component.location.models.PS_PushContent;

public class ImageFragment extends Fragment {

	private PS_PushContent mContent;
	private ImageView mImage;
	private TextView mTextView;
	private String mShareLink;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try{
		View v = inflater.inflate(R.layout.image_fragment, container,false);
		mImage = (ImageView) v.findViewById(R.id.image_fragment_imageview);
		mTextView = (TextView) v.findViewById(R.id.loading_text);
		return v;
		}catch (Exception ex){ex.printStackTrace();}
		return null;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try{
		super.onActivityCreated(savedInstanceState);
		
		mContent = new PS_PushContent();
		mContent.type = "";
		// The URL is read under the key_pushcontent string. If there are no arguments,
		// getArguments() is null, and the whole setup is skipped through the catch.
		mContent.value = getArguments().getString(getString(R.string.key_pushcontent));
		
		if(getArguments().containsKey(getString(R.string.key_pushsharelink))) {
			mShareLink = getArguments().getString(getString(R.string.key_pushsharelink));
			mImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
					openShareLink();
					}catch (Exception ex){ex.printStackTrace();}
				}
			});
		}
		mContent.caption = "";
		
        // A maxWidth and maxHeight of 0 mean the bitmap is not scaled down. The scale type and
        // decode config are left null.
        ImageRequest imgRequest = new ImageRequest(mContent.value, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap response) {
                try {
                    mImage.setImageBitmap(response);
                // The loading text is hidden only on success. On error it stays visible and shows
                // the failure message instead.
                mTextView.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            
            }
        }, 0, 0, null, null,
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                	mTextView.setText("Failed to load!");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
		

        RequestQueueSingleton.getInstance().addToRequestQueue(imgRequest);
		}catch (Exception ex){ex.printStackTrace();}
        
		
	}
	
	/**
	 * Opens mShareLink in any app that handles the URI. If no app handles it, startActivity throws
	 * and the catch prints the error.
	 */
	protected void openShareLink() {
		try{
		final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(mShareLink));
        getActivity().startActivity(i);
		}catch (Exception ex){ex.printStackTrace();}
	}
}
