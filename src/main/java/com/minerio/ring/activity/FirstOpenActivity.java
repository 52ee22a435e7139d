/*
 * Runs the first-launch questionnaire and then hands over to LoginActivity. onCreate marks the app
 * as opened in the "isFirstOpen" preferences, then shows three fragments in turn in one container:
 * sex choice, questions, and answer page. Callbacks move the user between them. The chosen sex
 * goes straight to answerFragment, while the question results are stored in chooseMap and passed
 * in by showFragment. Skipping goes to login with no extra, and confirming sends the '#'-joined
 * labels as the "keyWord" extra.
 */
package com.minerio.ring.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minerio.ring.R;
import com.minerio.ring.fragment.AnswerFragment;
import com.minerio.ring.fragment.QuestionFragment;
import com.minerio.ring.fragment.SexFragment;
import com.minerio.ring.util.AppManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户初次使用 问答页面
 * 跳过测试 或者完成测试后 进入登录页面
 */
public class FirstOpenActivity extends AppCompatActivity {
    /**
     * again and sure are shown only on the answer page, and skip only on the other two pages.
     */
    private TextView again, skip, sure;
    /**
     * 记录是否首次打开应用
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * 问答页面的选择结果
     */
    private Map<String, String> chooseMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
        *这里设置全屏
        */
        AppManager.fullScreen(FirstOpenActivity.this);
        setContentView(R.layout.activity_first_open);
        sp = getSharedPreferences("isFirstOpen", MODE_PRIVATE);
        editor = sp.edit();
        // The flag is written as soon as this screen opens, not when the questionnaire ends, so
        // leaving midway still counts as opened; commit writes it synchronously.
        editor.putBoolean("isFirst", false);
        editor.commit();
        // initView must run before the first showFragment, because showFragment changes the
        // visibility of those TextViews.
        initView();
        showFragment(sexFragment);
        fragmentListener();
    }

    /**
     * Each fragment is created once and reused, so "again" and "back" show the same instances
     * again.
     */
    private QuestionFragment questionFragment = new QuestionFragment();
    private SexFragment sexFragment = new SexFragment();
    private AnswerFragment answerFragment = new AnswerFragment();

    public void fragmentListener() {
        sexFragment.setSexListener(new SexFragment.GetSex() {
            @Override
            public void getSex(String sex) {
                // The sex goes straight to the answer page, and then the questions page is shown.
                answerFragment.setSex(sex);
                showFragment(questionFragment);
            }
        });

        questionFragment.setChooseInfo(new QuestionFragment.ChooseInfo() {
            @Override
            public void showChoose(Map<String, String> resultMap) {
                // Stored here; showFragment passes chooseMap to answerFragment when switching to
                // it.
                chooseMap = resultMap;
                Gson gson = new Gson();
                String s = gson.toJson(chooseMap);

                showFragment(answerFragment);
            }
        });

        questionFragment.setIsBack(new QuestionFragment.IsBack() {
            @Override
            public void isBack(boolean isBack) {
                // Returns to the sex page only when the flag is true.
                if (isBack) {
                    showFragment(sexFragment);
                }
            }
        });

        answerFragment.setLabelListener(new AnswerFragment.GetLabel() {
            @Override
            public void getLabel(List<String> labels) {
                //拼接用户喜欢的歌曲标签 XXX#XXX#....#XXX
                if (labels != null && labels.size() > 0) {
                    int size = labels.size();
                    for (int i = 0; i < size; i++) {
                        if (i == size - 1) {
                            keyWord.append(labels.get(i));
                        } else {
                            keyWord.append(labels.get(i) + "#");
                        }
                    }
                }
            }
        });
    }

    /**
     * 歌曲标签的拼接
     */
    private StringBuffer keyWord = new StringBuffer("");

    /**
     * 页面展示
     *
     * @param fragment
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps the whole container, so only one of the three fragments is attached at a
        // time.
        transaction.replace(R.id.first_frame, fragment);
        transaction.commit();
        //将问答的选择结果传入到答案界面中
        if (fragment.equals(answerFragment)) {
            answerFragment.setChooseMap(chooseMap);
            again.setVisibility(View.VISIBLE);
            sure.setVisibility(View.VISIBLE);

            skip.setVisibility(View.GONE);
        } else {
            again.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);

            skip.setVisibility(View.VISIBLE);
        }
    }

    public void initView() {
        again = (TextView) findViewById(R.id.first_again);
        skip = (TextView) findViewById(R.id.first_skip);
        sure = (TextView) findViewById(R.id.first_sure);

        again.setText("<< 不服！再测一次");
        again.setVisibility(View.GONE);
        sure.setVisibility(View.GONE);
        //再测一次
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FirstOpenActivity.this, "70004");
                showFragment(sexFragment);
            }
        });
        //跳过不测
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FirstOpenActivity.this, "70003");
                Intent i = new Intent(FirstOpenActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });
        //确定
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FirstOpenActivity.this, "70005");
                // keyWord is read right after getLabelInfo returns, so only labels delivered to
                // the GetLabel callback before this line reach the extra.
                answerFragment.getLabelInfo();

                //直接跳转到登录页面
                Intent i = new Intent(FirstOpenActivity.this, LoginActivity.class);
                i.putExtra("keyWord", keyWord.toString());
                startActivity(i);
                // Finishing removes the questionnaire from the back stack, so Back from login does
                // not return here.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
