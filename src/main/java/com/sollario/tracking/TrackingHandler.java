/*
 * Counts readiness callbacks from tracking systems and holds a config map. The shared
 * mTrackingListener counts ready() calls, and the waiting listener given to the constructor is
 * notified when that count equals the size of mTrackingSystems.
 */
package com.sollario.tracking;

import android.app.Application;

import com.sollario.tracking.component.Listeners;
import com.sollario.tracking.component.TrackingSystem;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackingHandler {
    protected Application mApplication;
    protected ArrayList<TrackingSystem> mTrackingSystems;
    protected HashMap<String, String> mConfigs;
    protected Listeners.Listener_TrackingSystem mTrackingListener, mWaitingListener;
    protected int mReadyCount = 0;

    public TrackingHandler(Application app, Listeners.Listener_TrackingSystem waitingListener){
        mApplication = app;
        mTrackingSystems = new ArrayList<>();
        mWaitingListener = waitingListener;
        mTrackingListener = new Listeners.Listener_TrackingSystem() {
            @Override
            public void ready() {
                try{
                    mReadyCount++;
                    // This is an exact equality test, so the waiting listener fires at the call
                    // that reaches the size and not on later calls. With a null waiting listener
                    // the calls are only counted.
                    if(mReadyCount == mTrackingSystems.size()){
                        if(mWaitingListener != null) {
                            mWaitingListener.ready();
                        }
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Null or empty maps are ignored and leave the previous configs in place. Otherwise the given
     * map reference is stored, not copied.
     */
    public void loadConfigs(HashMap<String, String> configs){
        try{
            if(configs != null && configs.size() > 0){
                mConfigs = configs;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
