/*
 * Parses an items reply whose first OVIDEO item has an empty xpos; that item is dropped and the
 * second, which has only a file, is still read.
 */
package com.sollario.readersdkv3.xml.atex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

/** The items.aspx replies: the objects drawn over a page. */
public class PS_AtexHandlerTest {

    @Test
    public void anItemThatCannotBeReadIsLeftOutAndTheNextOneIsRead() throws Exception {
        // The empty xpos makes only its own item fail, not the whole reply, which is why one item
        // is left.
        List<PS_AtexHandler.AtexObject> items = new PS_AtexHandler("e1", "Edition", "p1", "Paper").parse("<items>"
                + "<itemData><type>OVIDEO</type><xpos></xpos><ypos>5</ypos></itemData>"
                + "<itemData><type>OVIDEO</type><file>second</file></itemData></items>");
        assertEquals(1, items.size());
        assertEquals("second", items.get(0).file);
    }
}
