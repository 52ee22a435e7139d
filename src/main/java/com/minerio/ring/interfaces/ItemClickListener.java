/*
 * Callback for a tap on a view at a list position.
 */
package com.minerio.ring.interfaces;

import android.view.View;

public interface ItemClickListener {
        public void onItemClick(View v, int pos);
}
