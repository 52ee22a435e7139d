/*
 * Shows the result page for a two-question quiz and lets the user pick keyword labels from up to
 * six slots. The host first stores the sex and the answer map with setSex and setChooseMap.
 * onCreateView then binds the views, sets the sex icon and calls showAnswer. showAnswer maps the
 * two answers to a code from 1 to 9, shows the matching LabelAnswer title and text, and requests
 * keywords for that code. The server reply fills and shows the first slots and hides the rest,
 * clicks toggle each slot's selected look, and getLabelInfo hands the selected slot texts to the
 * GetLabel listener.
 */
package com.minerio.ring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.minerio.ring.MyApplication;
import com.minerio.ring.R;
import com.minerio.ring.model.GetKeyWordInfo;
import com.minerio.ring.model.LabelAnswer;
import com.minerio.ring.util.Comment;
import com.minerio.ring.util.HttpUtils;
import com.minerio.ring.util.Md5Util;
import com.minerio.ring.util.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AnswerFragment extends Fragment implements View.OnClickListener {

    /**
     * Set through setSex before the view exists; only "boy" and "girl" change the icon.
     */
    private String sexStr;//性别
    private FrameLayout answerLabelOne,
            answerLabelTwo,
            answerLabelThree,
            answerLabelFour,
            answerLabelFive,
            answerLabelSix;
    private TextView answerLabelTextOne,
            answerLabelTextTwo,
            answerLabelTextThree,
            answerLabelTextFour,
            answerLabelTextFive,
            answerLabelTextSix,
            answerInfo,
            answerTitle;
    private ImageView answerLabelImgOne,
            answerLabelImgTwo,
            answerLabelImgThree,
            answerLabelImgFour,
            answerLabelImgFive,
            answerLabelImgSix,
            answerSex,
            answerChange;
    /**
     * Holds the answers under the keys questionOne and questionTwo; it is set through setChooseMap
     * before the view is created.
     */
    private Map<String, String> chooseMap;
    /**
     * Accumulates selected label texts; getLabelInfo only appends to it, and nothing in this class
     * clears it.
     */
    private List<String> labelList = new ArrayList<>();
    private GetLabel getLabel;
    /**
     * Keyword category sent to the server. 0 means no answer pair matched and blocks the request;
     * values 1 to 9 come from showAnswer.
     */
    private int code = 0;
    private HttpUtils httpUtils = new HttpUtils();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root gets no layout params from container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_answer, null);

        initView(view);
        // Both calls dereference their arguments, so setSex and setChooseMap must have run before
        // the fragment's view is created.
        showSex(sexStr);
        showAnswer(chooseMap);

        return view;
    }

    /**
     * Binds the six slots, each a FrameLayout with a text and a check image, and routes clicks on
     * the slots and on the change button to onClick.
     */
    public void initView(View view) {
        answerLabelOne = (FrameLayout) view.findViewById(R.id.answer_label_one);
        answerLabelTwo = (FrameLayout) view.findViewById(R.id.answer_label_two);
        answerLabelThree = (FrameLayout) view.findViewById(R.id.answer_label_three);
        answerLabelFour = (FrameLayout) view.findViewById(R.id.answer_label_four);
        answerLabelFive = (FrameLayout) view.findViewById(R.id.answer_label_five);
        answerLabelSix = (FrameLayout) view.findViewById(R.id.answer_label_six);

        answerLabelTextOne = (TextView) view.findViewById(R.id.answer_label_text_one);
        answerLabelTextTwo = (TextView) view.findViewById(R.id.answer_label_text_two);
        answerLabelTextThree = (TextView) view.findViewById(R.id.answer_label_text_three);
        answerLabelTextFour = (TextView) view.findViewById(R.id.answer_label_text_four);
        answerLabelTextFive = (TextView) view.findViewById(R.id.answer_label_text_five);
        answerLabelTextSix = (TextView) view.findViewById(R.id.answer_label_text_six);

        answerLabelImgOne = (ImageView) view.findViewById(R.id.answer_label_img_one);
        answerLabelImgTwo = (ImageView) view.findViewById(R.id.answer_label_img_two);
        answerLabelImgThree = (ImageView) view.findViewById(R.id.answer_label_img_three);
        answerLabelImgFour = (ImageView) view.findViewById(R.id.answer_label_img_four);
        answerLabelImgFive = (ImageView) view.findViewById(R.id.answer_label_img_five);
        answerLabelImgSix = (ImageView) view.findViewById(R.id.answer_label_img_six);

        answerTitle = (TextView) view.findViewById(R.id.answer_title);
        answerInfo = (TextView) view.findViewById(R.id.answer_info);
        answerSex = (ImageView) view.findViewById(R.id.answer_sex);
        answerChange = (ImageView) view.findViewById(R.id.answer_change);

        answerChange.setOnClickListener(this);
        answerLabelOne.setOnClickListener(this);
        answerLabelTwo.setOnClickListener(this);
        answerLabelThree.setOnClickListener(this);
        answerLabelFour.setOnClickListener(this);
        answerLabelFive.setOnClickListener(this);
        answerLabelSix.setOnClickListener(this);
    }

    /**
     * 点击改变样式
     *
     * @param view 被点击的View
     */
    @Override
    public void onClick(View view) {
        // A slot's selected state is the visibility of its check image. The text turns white when
        // the slot is selected and black when it is not, which matches what refreshLabel resets
        // to.
        switch (view.getId()) {
            case R.id.answer_change:
                // Requests a new keyword set for the same code; a successful reply also clears all
                // selections.
                getKeyWord();
                break;
            case R.id.answer_label_one:
                if (answerLabelImgOne.getVisibility() == View.VISIBLE) {
                    answerLabelImgOne.setVisibility(View.INVISIBLE);
                    answerLabelTextOne.setTextColor(getContext().getResources().getColor(R.color.black));
                } else {
                    answerLabelImgOne.setVisibility(View.VISIBLE);
                    answerLabelTextOne.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                break;
            case R.id.answer_label_two:
                if (answerLabelImgTwo.getVisibility() == View.VISIBLE) {
                    answerLabelImgTwo.setVisibility(View.INVISIBLE);
                    answerLabelTextTwo.setTextColor(getContext().getResources().getColor(R.color.black));
                } else {
                    answerLabelImgTwo.setVisibility(View.VISIBLE);
                    answerLabelTextTwo.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                break;
            case R.id.answer_label_three:
                if (answerLabelImgThree.getVisibility() == View.VISIBLE) {
                    answerLabelImgThree.setVisibility(View.INVISIBLE);
                    answerLabelTextThree.setTextColor(getContext().getResources().getColor(R.color.black));
                } else {
                    answerLabelImgThree.setVisibility(View.VISIBLE);
                    answerLabelTextThree.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                break;
            case R.id.answer_label_four:
                if (answerLabelImgFour.getVisibility() == View.VISIBLE) {
                    answerLabelImgFour.setVisibility(View.INVISIBLE);
                    answerLabelTextFour.setTextColor(getContext().getResources().getColor(R.color.black));
                } else {
                    answerLabelImgFour.setVisibility(View.VISIBLE);
                    answerLabelTextFour.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                break;
            case R.id.answer_label_five:
                if (answerLabelImgFive.getVisibility() == View.VISIBLE) {
                    answerLabelImgFive.setVisibility(View.INVISIBLE);
                    answerLabelTextFive.setTextColor(getContext().getResources().getColor(R.color.black));
                } else {
                    answerLabelImgFive.setVisibility(View.VISIBLE);
                    answerLabelTextFive.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                break;
            case R.id.answer_label_six:
                if (answerLabelImgSix.getVisibility() == View.VISIBLE) {
                    answerLabelImgSix.setVisibility(View.INVISIBLE);
                    answerLabelTextSix.setTextColor(getContext().getResources().getColor(R.color.black));
                } else {
                    answerLabelImgSix.setVisibility(View.VISIBLE);
                    answerLabelTextSix.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only stores the value; the icon changes when onCreateView calls showSex, so a call after the
     * view exists does not update it by itself.
     */
    public void setSex(String sex) {
        this.sexStr = sex;
    }

    /**
     * 显示性别图标
     *
     * @param sex 选择的性别
     */
    public void showSex(String sex) {
        // sex must not be null, because equals is called on it; any string other than boy or girl
        // leaves the layout's icon unchanged.
        if (sex.equals("boy")) {
            answerSex.setImageResource(R.mipmap.boy);
        } else if (sex.equals("girl")) {
            answerSex.setImageResource(R.mipmap.girl);
        }
    }

    /**
     * 把用户选中标签的样式恢复原状
     */
    public void refreshLabel() {
        // Puts all six slots in the unselected state by hiding every check image and blackening
        // every text; slot texts and slot visibility are left alone.
        answerLabelImgOne.setVisibility(View.INVISIBLE);
        answerLabelImgTwo.setVisibility(View.INVISIBLE);
        answerLabelImgThree.setVisibility(View.INVISIBLE);
        answerLabelImgFour.setVisibility(View.INVISIBLE);
        answerLabelImgFive.setVisibility(View.INVISIBLE);
        answerLabelImgSix.setVisibility(View.INVISIBLE);

        answerLabelTextOne.setTextColor(getContext().getResources().getColor(R.color.black));
        answerLabelTextTwo.setTextColor(getContext().getResources().getColor(R.color.black));
        answerLabelTextThree.setTextColor(getContext().getResources().getColor(R.color.black));
        answerLabelTextFour.setTextColor(getContext().getResources().getColor(R.color.black));
        answerLabelTextFive.setTextColor(getContext().getResources().getColor(R.color.black));
        answerLabelTextSix.setTextColor(getContext().getResources().getColor(R.color.black));
    }

    public void setLabelListener(GetLabel getLabel) {
        this.getLabel = getLabel;
    }

    /**
     * Callback through which getLabelInfo delivers the selected label texts.
     */
    public interface GetLabel {
        void getLabel(List<String> labelList);
    }

    public void getLabelInfo() {
        // Collects texts in slot order one to six, taking only slots whose check image is visible.
        // For example, with slots two and five selected, the list gains those two texts in that
        // order. Slots hidden by the last successful load are never collected, because
        // refreshLabel made their check images invisible.
        if (answerLabelImgOne.getVisibility() == View.VISIBLE) {
            labelList.add(answerLabelTextOne.getText().toString());
        }
        if (answerLabelImgTwo.getVisibility() == View.VISIBLE) {
            labelList.add(answerLabelTextTwo.getText().toString());
        }
        if (answerLabelImgThree.getVisibility() == View.VISIBLE) {
            labelList.add(answerLabelTextThree.getText().toString());
        }
        if (answerLabelImgFour.getVisibility() == View.VISIBLE) {
            labelList.add(answerLabelTextFour.getText().toString());
        }
        if (answerLabelImgFive.getVisibility() == View.VISIBLE) {
            labelList.add(answerLabelTextFive.getText().toString());
        }
        if (answerLabelImgSix.getVisibility() == View.VISIBLE) {
            labelList.add(answerLabelTextSix.getText().toString());
        }
        // getLabel must have been set through setLabelListener before this method runs.
        getLabel.getLabel(labelList);
    }

    /**
     * 通过map设置问题结果属性
     */
    public void setChooseMap(Map<String, String> map) {
        // Only stores the map; showAnswer reads it when the view is created.
        this.chooseMap = map;
    }

    /**
     * 通过map显示答案
     */
    public void showAnswer(Map<String, String> map) {
        // Reads the two answers by key and delegates to the string overload; the map must not be
        // null.
        showAnswer(map.get("questionOne"), map.get("questionTwo"));
    }

    /**
     * 显示答案
     *
     * @param questionOne 第一个问题
     * @param questionTwo 第二个问题
     */
    public void showAnswer(String questionOne, String questionTwo) {
        // The two answers are joined into one key. For example, "A" and "C" give "AC", which sets
        // code 4 and shows the AC title and text.
        String answer = questionOne + questionTwo;
        switch (answer) {
            case "CB":
                code = 1;
                answerTitle.setText(LabelAnswer.ChooseCBTitle);
                answerInfo.setText(LabelAnswer.ChooseCB);
                break;
            case "AB":
                code = 2;
                answerTitle.setText(LabelAnswer.ChooseABTitle);
                answerInfo.setText(LabelAnswer.ChooseAB);
                break;
            case "AA":
                code = 3;
                answerTitle.setText(LabelAnswer.ChooseAATitle);
                answerInfo.setText(LabelAnswer.ChooseAA);
                break;
            case "AC":
                code = 4;
                answerTitle.setText(LabelAnswer.ChooseACTitle);
                answerInfo.setText(LabelAnswer.ChooseAC);
                break;
            case "BC":
                code = 5;
                answerTitle.setText(LabelAnswer.ChooseBCTitle);
                answerInfo.setText(LabelAnswer.ChooseBC);
                break;
            case "BB":
                code = 6;
                answerTitle.setText(LabelAnswer.ChooseBBTitle);
                answerInfo.setText(LabelAnswer.ChooseBB);
                break;
            case "BA":
                code = 7;
                answerTitle.setText(LabelAnswer.ChooseBATitle);
                answerInfo.setText(LabelAnswer.ChooseBA);
                break;
            case "CA":
                code = 8;
                answerTitle.setText(LabelAnswer.ChooseCATitle);
                answerInfo.setText(LabelAnswer.ChooseCA);
                break;
            case "CC":
                code = 9;
                answerTitle.setText(LabelAnswer.ChooseCCTitle);
                answerInfo.setText(LabelAnswer.ChooseCC);
                break;
            // An unmatched pair leaves the title, text and code as they were; with the initial
            // code 0, getKeyWord then sends nothing.
            default:
                break;
        }
        // Runs after code is set, so the request asks for keywords of the matched category.
        getKeyWord();
    }

    public void getKeyWord(){
        // No request is sent until an answer pair has matched.
        if (code == 0) return;
        String url = URLUtils.getKeyWord();

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("timestamp", "" + MyApplication.getTime());
        paramMap.put("appKey", Comment.appkey);
        // Md5Util.sign signs the map with the secret while it holds only timestamp and appKey.
        // pageSize and code are added to the request after that, so they are outside the
        // signature.
        paramMap.put("sign", Md5Util.sign(paramMap, Comment.secret));
        RequestParams param = new RequestParams(paramMap);
        // Asks for six keywords, one per slot.
        param.put("pageSize", 6);
        param.put("code", code);

        httpUtils.setTimeOut(10000);
        HttpUtils.post(getContext(), url, param, new TextHttpResponseHandler() {
            // Failures are ignored, so the slots keep their previous texts and visibility.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The reply can arrive after the fragment has been detached; with no context, the
                // views are left untouched.
                if (getContext() == null) return;
                Gson gson = new Gson();
                GetKeyWordInfo info = gson.fromJson(s, GetKeyWordInfo.class);
                // Only a reply whose code field is "200" updates the slots; any other code leaves
                // the page unchanged.
                if (info.getCode().equals("200")){
                    List<String> list = info.getData();
                    // Selections are cleared before the new texts go in, so no slot keeps a
                    // selected look from a previous keyword set.
                    refreshLabel();
                    // The first n slots get the first n keywords and are shown, and the rest are
                    // hidden. For example, three keywords fill and show slots one to three and
                    // hide four to six. Zero hides every slot, and a list longer than six matches
                    // no case, so slot texts and visibility stay as before.
                    switch (list.size()){
                        case 1:
                            answerLabelTextOne.setText(list.get(0));
                            answerLabelOne.setVisibility(View.VISIBLE);
                            answerLabelTwo.setVisibility(View.GONE);
                            answerLabelThree.setVisibility(View.GONE);
                            answerLabelFour.setVisibility(View.GONE);
                            answerLabelFive.setVisibility(View.GONE);
                            answerLabelSix.setVisibility(View.GONE);
                            break;
                        case 2:
                            answerLabelTextOne.setText(list.get(0));
                            answerLabelTextTwo.setText(list.get(1));
                            answerLabelOne.setVisibility(View.VISIBLE);
                            answerLabelTwo.setVisibility(View.VISIBLE);
                            answerLabelThree.setVisibility(View.GONE);
                            answerLabelFour.setVisibility(View.GONE);
                            answerLabelFive.setVisibility(View.GONE);
                            answerLabelSix.setVisibility(View.GONE);
                            break;
                        case 3:
                            answerLabelTextOne.setText(list.get(0));
                            answerLabelTextTwo.setText(list.get(1));
                            answerLabelTextThree.setText(list.get(2));
                            answerLabelOne.setVisibility(View.VISIBLE);
                            answerLabelTwo.setVisibility(View.VISIBLE);
                            answerLabelThree.setVisibility(View.VISIBLE);
                            answerLabelFour.setVisibility(View.GONE);
                            answerLabelFive.setVisibility(View.GONE);
                            answerLabelSix.setVisibility(View.GONE);
                            break;
                        case 4:
                            answerLabelTextOne.setText(list.get(0));
                            answerLabelTextTwo.setText(list.get(1));
                            answerLabelTextThree.setText(list.get(2));
                            answerLabelTextFour.setText(list.get(3));
                            answerLabelOne.setVisibility(View.VISIBLE);
                            answerLabelTwo.setVisibility(View.VISIBLE);
                            answerLabelThree.setVisibility(View.VISIBLE);
                            answerLabelFour.setVisibility(View.VISIBLE);
                            answerLabelFive.setVisibility(View.GONE);
                            answerLabelSix.setVisibility(View.GONE);
                            break;
                        case 5:
                            answerLabelOne.setVisibility(View.VISIBLE);
                            answerLabelTwo.setVisibility(View.VISIBLE);
                            answerLabelThree.setVisibility(View.VISIBLE);
                            answerLabelFour.setVisibility(View.VISIBLE);
                            answerLabelFive.setVisibility(View.VISIBLE);
                            answerLabelTextOne.setText(list.get(0));
                            answerLabelTextTwo.setText(list.get(1));
                            answerLabelTextThree.setText(list.get(2));
                            answerLabelTextFour.setText(list.get(3));
                            answerLabelTextFive.setText(list.get(4));
                            answerLabelSix.setVisibility(View.GONE);
                            break;
                        case 6:
                            answerLabelTextOne.setText(list.get(0));
                            answerLabelTextTwo.setText(list.get(1));
                            answerLabelTextThree.setText(list.get(2));
                            answerLabelTextFour.setText(list.get(3));
                            answerLabelTextFive.setText(list.get(4));
                            answerLabelTextSix.setText(list.get(5));
                            answerLabelOne.setVisibility(View.VISIBLE);
                            answerLabelTwo.setVisibility(View.VISIBLE);
                            answerLabelThree.setVisibility(View.VISIBLE);
                            answerLabelFour.setVisibility(View.VISIBLE);
                            answerLabelFive.setVisibility(View.VISIBLE);
                            answerLabelSix.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                            answerLabelOne.setVisibility(View.GONE);
                            answerLabelTwo.setVisibility(View.GONE);
                            answerLabelThree.setVisibility(View.GONE);
                            answerLabelFour.setVisibility(View.GONE);
                            answerLabelFive.setVisibility(View.GONE);
                            answerLabelSix.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        });
    }
}
