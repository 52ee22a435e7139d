package com.minerio.ring.model;

/**
 * Quiz results: the first letter is the answer to question 1 (A 感性, B 理性, C 之间),
 * the second the answer to question 2 (A 气场强, B 温和, C 偏弱).
 */
public class LabelAnswer {

    public static final String ChooseAATitle = "热情奔放型";
    public static final String ChooseAA = "你感情丰富又自带气场，走到哪里都是焦点，节奏强烈、情绪饱满的铃声最配你。";

    public static final String ChooseABTitle = "温柔浪漫型";
    public static final String ChooseAB = "你细腻感性、待人温和，抒情的旋律和温暖的歌声最能打动你。";

    public static final String ChooseACTitle = "文艺安静型";
    public static final String ChooseAC = "你心思细腻，喜欢一个人安静地听歌，清新、小众的铃声更适合你。";

    public static final String ChooseBATitle = "冷静领袖型";
    public static final String ChooseBA = "你理性果断、气场十足，简洁有力、干净利落的铃声正合你意。";

    public static final String ChooseBBTitle = "沉稳可靠型";
    public static final String ChooseBB = "你做事理性、为人平和，耐听的经典旋律最适合你。";

    public static final String ChooseBCTitle = "低调思考型";
    public static final String ChooseBC = "你冷静内敛、不爱张扬，轻柔的纯音乐铃声最能陪伴你。";

    public static final String ChooseCATitle = "个性潮流型";
    public static final String ChooseCA = "你感性与理性兼备，个性鲜明，潮流热门的铃声总少不了你。";

    public static final String ChooseCBTitle = "随和自在型";
    public static final String ChooseCB = "你随性温和、容易相处，轻松愉快的旋律最合你的心意。";

    public static final String ChooseCCTitle = "佛系淡然型";
    public static final String ChooseCC = "你不争不抢、随遇而安，舒缓自然的铃声让你更自在。";
}
