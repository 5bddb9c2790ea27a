/*
 * Returns MiscUtils.makeMd5 of the input as the hash string.
 */
package com.sollario.readersdk.components;

import com.sollario.utilities.MiscUtils;

public class Hasher {
    public String hash(String input) {
        return MiscUtils.makeMd5(input);
    }
}
