/*
 * Wraps one shared SpringMobile tracker and reports app lifecycle to it. start sends an initial
 * empty commit once, resume and pause keep a count of foreground screens, and destroy sends a
 * closed event. A background thread, started when the single instance is created, waits on its own
 * monitor. pause wakes it when the count reaches zero, and it then sleeps one second before
 * committing a background event. A resume within that second interrupts the sleep, so no
 * background event is sent; a resume while the thread is idle commits a foreground event instead.
 */
package com.sollario.spring;

import android.content.Context;

import de.spring.mobile.SpringMobile;

import java.util.HashMap;
import java.util.Map;

public class SpringMobileHelper {
	public SpringMobile spring = null;
	private static SpringMobileHelper singelton;
    /**
     * The thread uses itself as the monitor for wait and notify, so pause must synchronize on this
     * same object before notifying.
     */
    private final Thread sendBackground = new Thread() {
    	
    	@Override
    	public void run() {
    		super.run();
    		
    		try {
	
		        while (true) {
		            synchronized (sendBackground) {
		                try {
		                    sendBackground.wait();
		                } catch (InterruptedException ie) {
		                    // Interrupted while waiting: go back to waiting
		                    continue;
		                }
		                
		                try {
		                    sleep(1000);
		                    
		                    Map<String,Object> map = new HashMap<String, Object>();
		            		map.put("ac", "spring.BACKGROUND");
		            		spring.commit(map);
		                } catch (InterruptedException ex) {
		                    // Interrupted while sleeping: the "BACKGROUND"-stat is not sent
		                }
		            }
		        }
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
		
	};
	
	private boolean isStarted = false;
	private int foregroundCounter = 0;
	
	/**
	 * Only the first call creates the instance and uses key and secret; later calls return the
	 * existing instance unchanged. Any exception is printed and null is returned.
	 */
	public static SpringMobileHelper initInstance(String key, String secret, Context context){
		try{
			if(singelton == null){
				singelton = new SpringMobileHelper();
				singelton.spring = new SpringMobile(key,secret, context);
				singelton.spring.setDebug(false);
				singelton.spring.setTimeout(30);
				singelton.spring.setTracking(true);
			}
			
			return singelton;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static SpringMobileHelper getInstance(){
		return singelton;
	}
	
	public void start() {
		try{
			if (!isStarted) {
	            isStarted = true;
	            
	            HashMap<String, Object> map = new HashMap<String, Object>();
	            spring.commit(map);
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    public void resume() {
    	try{
	        // Calls pair with pause. For example, two screens resumed and one paused leaves the
	        // count at 1, so no background event is scheduled.
	        foregroundCounter++;
	
	        // Interrupt the sending-thread unless it is waiting
	        if (sendBackground != null
	                && sendBackground.getState() != Thread.State.WAITING) {
	            sendBackground.interrupt();
	        } else {
	
	            // Otherwise report that we are in the Foreground
	        	Map<String,Object> map = new HashMap<String, Object>();
	    		map.put("ac", "spring.FOREGROUND");
	    		spring.commit(map);
	        }
    	}catch(Exception e){
			e.printStackTrace();
		}
    }

    public void pause() {
    	try{
	        this.foregroundCounter--;
	
	        // Interrupt the sending-thread unless it is waiting
	        if (sendBackground != null
	                && sendBackground.getState() != Thread.State.WAITING)
	            sendBackground.interrupt();
	
	        // If no Activity is in the foreground anymore, wake the sending-thread
	        if (this.foregroundCounter == 0) {
	            synchronized (sendBackground) {
	                sendBackground.notify();
	            }
	        }
    	}catch(Exception e){
			e.printStackTrace();
		}
    }

    public void destroy() {
    	try{
	        // If no Activity is in foreground anymore, we wait for the sendBackground-Thread
	        // and send a "CLOSED"-stat
	        if (this.foregroundCounter == 0) {
	            try {
	                // Waits at most 1000 ms for the thread, then commits the closed event whether
	                // or not the thread finished.
	                sendBackground.join(1000);
	                Map<String,Object> map = new HashMap<String, Object>();
	        		map.put("ac", "spring.CLOSED");
	        		spring.commit(map);
	            } catch (InterruptedException iex) {
	                
	            }
	
	        }
    	}catch(Exception e){
			e.printStackTrace();
		}
    }
    
    private SpringMobileHelper() {
        sendBackground.start();
    }
}
