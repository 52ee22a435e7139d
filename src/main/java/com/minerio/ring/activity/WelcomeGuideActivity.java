/*
 * First-run guide: it builds three full-screen image pages, loads each one's picture through
 * ImageLoaderUtil and puts them in a MyPageAdapter on the bound pager. Only the third page reacts
 * to a tap. The tap writes is_first as false to the preferences StartActivity reads, opens the
 * main screen and finishes, so later launches skip the guide. The pager field is filled by
 * ButterKnife.bind, which must follow setContentView so the view can be found.
 */
package com.minerio.ring.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minerio.ring.R;
import com.minerio.ring.activity5.adapter.MyPageAdapter;
import com.minerio.ring.base.BaseActivity;
import com.minerio.ring.tool.ImageLoaderUtil;
import com.minerio.ring.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends BaseActivity {

    @BindView(R.id.vpWelcome)
    CustomViewPager vpWelcome;

    private MyPageAdapter adapter;
    private List<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);

        // Fills vpWelcome from the layout; init uses the pager, so this must come first.
        ButterKnife.bind(this);

        init();
    }

    public void init() {
        BitmapFactory.Options	opt =	new	BitmapFactory.Options();
        opt.inPreferredConfig	=	Bitmap.Config.RGB_565;
        opt.inPurgeable	=	true;
        opt.inInputShareable	=	true;
        views =	new	ArrayList<>();

        // One MATCH_PARENT layout-params object is shared by all three pages so each fills the
        // pager, and FIT_XY stretches each picture to the full page.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView1 = new ImageView(this);
        imageView1.setLayoutParams(lp);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtil.getInstance(getContext()).displayFromDrawable(R.mipmap.img_welcome_page_01, imageView1, 0, R.mipmap.ic_default_img);
        views.add(imageView1);

        ImageView imageView2 = new ImageView(this);
        imageView2.setLayoutParams(lp);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtil.getInstance(getContext()).displayFromDrawable(R.mipmap.img_welcome_page_02, imageView2, 0, R.mipmap.ic_default_img);
        views.add(imageView2);

        ImageView imageView3 = new ImageView(this);
        imageView3.setLayoutParams(lp);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtil.getInstance(getContext()).displayFromDrawable(R.mipmap.img_welcome_page_03, imageView3, 0, R.mipmap.ic_default_img);
        views.add(imageView3);

        // Only the last page gets a listener, so the user finishes the guide by tapping its final
        // picture.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("com.minerio.ring.setting", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("is_first", false);
                // commit writes the flag synchronously before the main screen opens.
                editor.commit();
                startActivity(new Intent(getContext(), MainActivity.class));
                finish();
            }
        });

        adapter =	new	MyPageAdapter(views);
        vpWelcome.setAdapter(adapter);
    }

    /**
     * Ignores positions below 0 or above views.size(); any other position is passed to the pager
     * as its current item.
     */
    private void setCurrentPage(int position) {
        if (position < 0 || position > views.size()) {
            return;
        }

        vpWelcome.setCurrentItem(position);

    }
}
