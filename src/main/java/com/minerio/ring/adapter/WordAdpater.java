/*
 * Shows hot search words, one per row, from the list given at construction; no method here
 * replaces that list later.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minerio.ring.R;

import java.util.List;

/**
 * 热门搜索词的适配器
 */
public class WordAdpater extends BaseAdapter {

    private Context context;
    private List<String> words;

    public WordAdpater(Context context, List<String> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return words == null ? 0 : words.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must be below getCount, because the list is read directly.
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. The TextView is looked up again
        // on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_word, null);
        }
        TextView wordText = (TextView) convertView.findViewById(R.id.word_text);
        wordText.setText(words.get(position));
        return convertView;
    }
}
