/*
 * Callback for a tap on an adapter item, with an action, the item data and the index.
 */
package com.minerio.ring.interfaces;

public interface AdapterItemClickListener {
    public void onItemClick(String action, Object data , int index);

}
