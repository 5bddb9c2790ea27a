/*
 * Event record that adds a name to the variable maps of a state.
 */
package com.sollario.tealium.object;

public class TealiumEvent extends TealiumState
{
	public String       mName;
}
