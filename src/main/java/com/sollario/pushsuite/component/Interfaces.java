/*
 * Callback contracts: FinishedListener reports a result string or a cancellation; SuccessListener
 * reports bare success.
 */
package com.sollario.pushsuite.component;

public class Interfaces
{
	public static interface FinishedListener
	{
		public void finished(String result);
		public void cancelled();
	}
	public static interface SuccessListener
	{
		public void success();
	} 
}
