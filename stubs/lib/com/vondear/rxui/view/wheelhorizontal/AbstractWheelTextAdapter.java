// Stand-in for a class of the vondear RxUI library, which no registry serves; written for this app.
package com.vondear.rxui.view.wheelhorizontal;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for vondear RxUI's AbstractWheelTextAdapter: builds a wheel's item views, from the item
 * layout (setItemResource) whose text view (setItemTextResource) gets getItemText, or a plain
 * centred TextView.
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    private int itemResourceId;
    private int itemTextResourceId;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            if (itemResourceId != 0) {
                convertView = inflater.inflate(itemResourceId, parent, false);
            } else {
                TextView view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(18);
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                view.setPadding(0, pad, 0, pad);
                convertView = view;
            }
        }
        TextView textView = itemTextResourceId != 0 ? (TextView) convertView.findViewById(itemTextResourceId)
                : convertView instanceof TextView ? (TextView) convertView : null;
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onInvalidated();
        }
    }

    /**
     * This is package-private here, so only the wheel in this package can register, while the
     * library's adapter interface offers registration as a public method.
     */
    void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
