/*
 * Keeps the process-wide network state in static fields and pushes each change to every registered
 * NetworkListener. The setters store the new value first and then notify listeners in list order.
 * A listener that throws stops delivery to the listeners after it, and the exception is only
 * printed.
 */
package com.sollario.downloads;

import com.sollario.downloads.interfaces.Listeners;

import java.util.ArrayList;

/**
 * Static class to hold reference for the network state
 */
public class NetworkHandler {

    public static boolean isSlowConnection = false;
    public static boolean isConnected = true;

    public static ArrayList<Listeners.NetworkListener> mListeners = new ArrayList<>();

    public static void setSlowConnection(boolean isSlowConnection){
        try {
            NetworkHandler.isSlowConnection = isSlowConnection;

            for(Listeners.NetworkListener mListener : mListeners){
                mListener.networkSlow(NetworkHandler.isSlowConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setIsConnected(boolean hasNetworkConnection) {
        try {
            NetworkHandler.isConnected = hasNetworkConnection;

            for(Listeners.NetworkListener mListener : mListeners){
                mListener.networkIsConnected(NetworkHandler.isConnected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
