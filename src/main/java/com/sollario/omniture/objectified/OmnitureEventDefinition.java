/*
 * One eventDefinitions entry, stored by OmnitureParser under its id.
 */
package com.sollario.omniture.objectified;

public class OmnitureEventDefinition {

    public String id;
    public boolean shouldSerialize;
    public String props;
    public String trigger;
    public String serializeRule;

}
