/*
 * Wraps a Friend array; toString prints each entry through Friend.toString, or null if the array
 * is unset.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.Arrays;

public class FriendsResult implements Serializable {
    public Friend[] friends;

    @Override
    public String toString() {
        return "FriendsResult [friends=" + Arrays.toString(friends) + "]";
    }
}
