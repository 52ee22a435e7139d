/*
 * Shows a list of FAQ entries as rows with a question and an answer panel. Only the row matching
 * clickId shows its answer. A tap on a row's group area reports the position to the
 * ListBtnClickListener; the caller then passes it to setClickId to expand that row. Rows are
 * reused through a ViewHolder stored in the view tag.
 */
package com.minerio.ring.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.interfaces.ListBtnClickListener;
import com.minerio.ring.model.FaqInfo;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends BaseAdapter {

    private List<FaqInfo> infos = new ArrayList<>();
    private Context context;
    private ListBtnClickListener btnClickListener;
    /**
     * Position of the row whose answer is shown; -1 means every row is collapsed.
     */
    private int clickId = -1;

    public FaqAdapter(Context context) {
        this.context = context;
    }

    public void setInfos(List<FaqInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    public void setBtnClickListener(ListBtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * Refreshes right away. Passing the same id again keeps that row open, because nothing here
     * toggles it closed.
     */
    public void setClickId(int clickId) {
        this.clickId = clickId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // This new holder is only used when a row is inflated. A recycled row replaces it with the
        // holder from its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_faq_list_item, null);
            holder.question = (TextView) convertView.findViewById(R.id.faq_title);
            holder.answer = (TextView) convertView.findViewById(R.id.faq_content);
            holder.child = (LinearLayout) convertView.findViewById(R.id.faq_child);
            holder.llGroup = (LinearLayout) convertView.findViewById(R.id.llGroup);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.question.setText(infos.get(position).getQuestion());
        // The answer text is shown with a "Q:" prefix.
        holder.answer.setText("Q:" + infos.get(position).getAnswer());
        if (clickId != -1 && clickId == position) {
            if (holder.child.getVisibility() != View.VISIBLE) {
                holder.child.setVisibility(View.VISIBLE);
            }
        } else {
            // Sets GONE every time because a recycled row may still be expanded from the position
            // it showed before.
            holder.child.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so the position it captures matches the row's
        // current data. The click listener must be set before any row is tapped.
        holder.llGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnClickListener.onButtonClicked(view, position);
            }
        });

        return convertView;
    }

    class ViewHolder {
        LinearLayout llGroup;
        TextView question;
        TextView answer;
        LinearLayout child;
    }
}
