/*
 * Callback for a button tap inside a list row at a given position.
 */
package com.minerio.ring.interfaces;

import android.view.View;

public interface ListBtnClickListener {
        void onButtonClicked(View view, int position);
}
