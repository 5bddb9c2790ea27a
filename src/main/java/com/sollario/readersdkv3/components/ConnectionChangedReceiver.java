/*
 * Forwards the parent receiver's connected and disconnected callbacks to one optional listener,
 * always after the superclass handling has run; with no listener set, only the superclass handles
 * the events.
 */
package com.sollario.readersdkv3.components;

import com.sollario.readersdkv3.utils.ConnectivityReceiver;

public class ConnectionChangedReceiver extends ConnectivityReceiver {

	public interface ConnectionChangeListener {
		
		void connected();
		
		void disconnected();
	}
	
	public ConnectionChangeListener _listener;
		
	@Override
	protected void connected()
	{	
		super.connected();
		
		if(_listener != null)
		{
			_listener.connected();
		}
	}
	
	@Override
	protected void disconnected()
	{
		super.disconnected();
		
		if(_listener != null)
		{
			_listener.disconnected();
		}
	}
	
	public void setListener(ConnectionChangeListener listener)
	{
		_listener = listener;
	}	
}
