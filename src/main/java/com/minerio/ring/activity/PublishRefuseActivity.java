package com.minerio.ring.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerio.ring.R;
import com.minerio.ring.activity5.BasicsActivity;
import com.minerio.ring.util.StatusBarUtil;

/**
 * Shows the rejection reason passed as the "reason" extra; the close area dismisses the screen.
 */
public class PublishRefuseActivity extends BasicsActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      StatusBarUtil.setColor(this, R.color.new_red);
      setContentView(R.layout.activity_publish_refuse);
      LinearLayout ll_close=findViewById(R.id.ll_close);
      TextView tv_desc=findViewById(R.id.tv_desc);
      if (getIntent()!=null){
         tv_desc.setText(getIntent().getStringExtra("reason"));
      }
      ll_close.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
   }

}
