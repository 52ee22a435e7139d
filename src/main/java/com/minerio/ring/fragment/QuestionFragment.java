/*
 * Runs a two-question multiple-choice quiz and reports the answers through callbacks set by its
 * host. The questionOne flag records which question is showing; each answer click stores A, B or
 * C, flips the flag and redraws the texts, and the second answer hands the map with both answers
 * to ChooseInfo. The back button either reports finishing while on question one or returns from
 * question two to question one. Both callbacks must be set before any click, as they are called
 * without a null check.
 */
package com.minerio.ring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerio.ring.R;

import java.util.HashMap;
import java.util.Map;

public class QuestionFragment extends Fragment implements View.OnClickListener {

    private TextView back, title, chooseOne, chooseTwo, chooseThree;
    /**
     * Reused across rounds, so a new round overwrites the keys questionOne and questionTwo rather
     * than adding entries.
     */
    private Map<String, String> chooseMap = new HashMap<>();
    /**
     * True while question one is on screen; getChoose and the back button change it.
     */
    private boolean questionOne = true;
    private ChooseInfo chooseInfo;
    private IsBack isBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_question, null);
        back = (TextView) view.findViewById(R.id.question_back);
        title = (TextView) view.findViewById(R.id.question_title);
        chooseOne = (TextView) view.findViewById(R.id.question_choose_one);
        chooseTwo = (TextView) view.findViewById(R.id.question_choose_two);
        chooseThree = (TextView) view.findViewById(R.id.question_choose_three);
        back.setText("<< 返回");
        back.setOnClickListener(this);
        chooseOne.setOnClickListener(this);
        chooseTwo.setOnClickListener(this);
        chooseThree.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.question_back:
                // On question one, back asks the host to finish by passing true; on question two
                // it returns to question one and passes false.
                if (questionOne) {
                    isBack.isBack(true);
                } else {
                    questionOne = true;
                    isBack.isBack(false);
                }
                showText();
                break;
            case R.id.question_choose_one:
                getChoose("A");
                showText();
                break;
            case R.id.question_choose_two:
                getChoose("B");
                showText();
                break;
            case R.id.question_choose_three:
                getChoose("C");
                showText();
                break;
        }
    }

    /**
     * The first answer goes under questionOne and the second under questionTwo, after which the
     * flag resets and the whole map is reported, so clicking A then C gives questionOne=A and
     * questionTwo=C.
     */
    public void getChoose(String string) {
        if (questionOne) {
            chooseMap.put("questionOne", string);
            questionOne = false;
        } else {
            chooseMap.put("questionTwo", string);
            questionOne = true;
            chooseInfo.showChoose(chooseMap);
        }
    }

    /**
     * Called after every click, so the texts always match the flag; until the first click, the
     * title and option texts come from the layout.
     */
    private void showText() {
        if (questionOne) {
            title.setText("问题（ 1 / 2 ）");
            chooseOne.setText("a.很感性；比较感性；偏感性。");
            chooseTwo.setText("b.很理性；理性居多，相对理性。");
            chooseThree.setText("c.一般吧；有点感性也有点理性。");
        } else {
            title.setText("问题（ 2 / 2 ）");
            chooseOne.setText("a.气场强；走路带风；个性突出；");
            chooseTwo.setText("b.气场一般；个性温和；平易近人；");
            chooseThree.setText("c.气场偏弱；不太合群；存在感有点低；");
        }
    }

    //传递问题的答案
    public interface ChooseInfo {
        void showChoose(Map<String, String> map);
    }

    //返回上一步或退出问答
    public interface IsBack {
        void isBack(boolean isFinish);
    }

    public void setChooseInfo(ChooseInfo chooseInfo) {
        this.chooseInfo = chooseInfo;
    }

    public void setIsBack(IsBack isBack) {
        this.isBack = isBack;
    }
}
