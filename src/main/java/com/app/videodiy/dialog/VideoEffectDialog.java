/*
 * Bottom popup that lists video filters as a row of thumbnail items and reports the tapped filter
 * through ClickListener. The constructor builds one FilterModel per entry of mMagicFilterTypes,
 * inflates one item view per model in the same order, and wires each item. The array, the model
 * list and the container's children share indices, so index i means the same filter in all three.
 * show creates a new window through DialogTool on every call, while the item views and their
 * highlight stay with the instance.
 */
package com.app.videodiy.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.videodiy.helper.MagicFilterFactory;
import com.app.videodiy.model.FilterModel;
import com.bumptech.glide.Glide;
import com.marvhong.videoeffect.helper.MagicFilterType;
import com.minerio.ring.R;
import com.minerio.ring.diy.util.DialogTool;

import java.util.ArrayList;
import java.util.List;

public class VideoEffectDialog {
    private View video_effect_dialog;
    private Context context;
    private PopupWindow popupWindow;
    private LinearLayout video_effect_container;
    /**
     * One entry per filter type, holding only its display name; indices match mMagicFilterTypes.
     */
    private List<FilterModel> mVideoEffects = new ArrayList<>();
    /**
     * Display order of the fourteen filters; NONE comes first, which gives the user an unfiltered
     * option.
     */
    private MagicFilterType[] mMagicFilterTypes = {
            MagicFilterType.NONE,
            //反色
            MagicFilterType.INVERT,
            //暖黄
            MagicFilterType.SEPIA,
            //黑白
            MagicFilterType.BLACKANDWHITE,
            //暖冷调
            MagicFilterType.TEMPERATURE,
            //水波
            MagicFilterType.OVERLAY,
            //模糊
            MagicFilterType.BARRELBLUR,
            //海报
            MagicFilterType.POSTERIZE,
            //饱和
            MagicFilterType.CONTRAST,
            //高温
            MagicFilterType.GAMMA,
            //华丽
            MagicFilterType.HUE,
            //怀旧
            MagicFilterType.CROSSPROCESS,
            //灰色
            MagicFilterType.GRAYSCALE,
            //曝光
            MagicFilterType.CGACOLORSPACE,
    };

    public VideoEffectDialog(Context context) {
        this.context = context;
        video_effect_dialog = View.inflate(context, R.layout.video_effect_dialog, null);
        video_effect_container = video_effect_dialog.findViewById(R.id.video_effect_container);
        for (int i = 0; i < mMagicFilterTypes.length; i++) {
            FilterModel filterModel = new FilterModel();
            filterModel.setName(MagicFilterFactory.filterType2Name(mMagicFilterTypes[i]));
            mVideoEffects.add(filterModel);
        }
        addEffectView();
        // A tap that misses the items reaches the root and closes the window; popupWindow is only
        // set by show, so this depends on show having run.
        video_effect_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public interface ClickListener {
        void onclick(MagicFilterType magicFilterType);
    }

    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void show() {
        popupWindow = DialogTool.showPopupWindow(video_effect_dialog, Gravity.BOTTOM);
    }

    /**
     * 添加视频特效
     */
    private void addEffectView() {
        for (int i = 0; i < mVideoEffects.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.video_effect_item, video_effect_container, false);
            TextView tv = view.findViewById(R.id.tv);
            ImageView iv = view.findViewById(R.id.iv);
            FilterModel filterModel = mVideoEffects.get(i);
            // The thumbnail resource comes from the filter type at the same index as the model.
            int res = MagicFilterFactory.filterType2Thumb(mMagicFilterTypes[i]);
            Glide.with(context).load(res).into(iv);
            tv.setText(filterModel.getName());
            // Effectively final copy of i, needed because the click listener below captures it.
            int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every item: the tapped one gets its selection background and fires the
                    // listener, and all the others lose theirs, so one item is highlighted at a
                    // time. Tapping the highlighted item again fires the listener again with the
                    // same type.
                    for (int j = 0; j < video_effect_container.getChildCount(); j++) {
                        View child = video_effect_container.getChildAt(j);
                        TextView child_tv = child.findViewById(R.id.tv);
                        RelativeLayout video_effect_select_bg = child.findViewById(R.id.video_effect_select_bg);
                        FilterModel filterModel = mVideoEffects.get(j);
                        if (j == finalI) {
                            video_effect_select_bg.setVisibility(View.VISIBLE);
                            if (clickListener != null) {
                                clickListener.onclick(mMagicFilterTypes[j]);
                            }
                        } else {
                            video_effect_select_bg.setVisibility(View.GONE);
                        }
                    }
                }
            });
            video_effect_container.addView(view);
        }
    }
}
