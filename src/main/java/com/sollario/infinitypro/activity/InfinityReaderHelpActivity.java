/*
 * Shows a one- or two-page help screen in which a tap on the root view moves on or closes it. On
 * tablets the first tap closes the activity; on other devices it swaps in a second layout, and a
 * tap there closes it. mCurrentView records which layout is showing and is saved with the instance
 * state, so a recreated activity reopens on the same page.
 */
package com.sollario.infinitypro.activity;

import android.os.Bundle;
import android.view.View;

import com.sollario.infinitypro.R;
import com.sollario.utilities.DeviceUtils;

public class InfinityReaderHelpActivity extends BasicActivity {

    /**
     * Layout id of the page on screen, used both as the saved value and to choose the page on
     * restore.
     */
    protected int mCurrentView;
    protected android.view.View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         try {
            super.onCreate(savedInstanceState);
             setupHelpView(savedInstanceState);
        }catch(Exception ex){ ex.printStackTrace();}
    }

    protected void setupHelpView(final Bundle savedInstance){
        try{
            mCurrentView =  R.layout.activity_reader_help;
            if(savedInstance != null){
                // Restores the page from onSaveInstanceState, which writes this same key.
                mCurrentView =  savedInstance.getInt("mCurrentView");
            }

            if(mCurrentView == R.layout.activity_reader_help){
                mCurrentView = R.layout.activity_reader_help;
                this.mRootView =  findViewById(R.id.rootView);

                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            // Tablets get a single page; other devices see the second page before
                            // closing.
                            if(com.sollario.utilities.DeviceUtils.isTablet(application)){
                                finish();
                            }else{
                                setContentView(R.layout.activity_reader_help_cont);
                                mCurrentView = R.layout.activity_reader_help_cont;

                                // The root view is looked up again because setContentView replaced
                                // it, so the earlier listener sits on the discarded view.
                                mRootView =  findViewById(R.id.rootView);
                                mRootView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try{
                                            finish();

                                        }catch(Exception ex){ex.printStackTrace();}
                                    }
                                });

                            }

                        }catch(Exception ex){ex.printStackTrace();}
                    }
                });
            }else{

                // Restored on the second page, so that layout is set directly and a tap on it
                // closes the activity.
                setContentView(R.layout.activity_reader_help_cont);
                mCurrentView = R.layout.activity_reader_help_cont;
                mRootView =  findViewById(R.id.rootView);
                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            finish();

                        }catch(Exception ex){ex.printStackTrace();}
                    }
                });
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_reader_help;
    }
    @Override
    protected void setRotationLock(){

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstance){
        try{
            // The key must match the one read in setupHelpView.
            savedInstance.putInt("mCurrentView", mCurrentView);
            super.onSaveInstanceState(savedInstance);
        }catch(Exception ex){ ex.printStackTrace();}
    }
}
