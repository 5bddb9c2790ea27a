/*
 * An OmnitureState plus the name read from "eventName".
 */
package com.sollario.omniture.objectified;

public class OmnitureEvent extends OmnitureState{

    public String mName;
}
