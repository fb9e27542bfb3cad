/*
 * Converts emoji tags in text into inline image spans and builds lookup tables for the emoji set.
 * Three parallel arrays, tags, meanings and englishNames, are read with the same index, and
 * position i maps to the name "face" followed by i as two digits. applySpans looks each regex
 * match up in the tag map from buildTagMap, finds the drawable id by reflecting on R.drawable, and
 * attaches an EmojiImageSpan sized 18 dp.
 */
package com.norsaro.lib.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import com.norsaro.lib.chat.ui.EmojiImageSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情处理类
 * 封装Emoji相关的操作
 */
public class EmojiUtil {

    /**
     * Static and shared; every call to buildFaceList appends one entry per tag to it.
     */
    public static List<Map<String, Object>> faceList = new ArrayList<Map<String, Object>>();
    /**
     * Filled by buildTagMap; repeated calls put the same keys and values, so the content stays the
     * same.
     */
    public static Map<String, String> tagToFaceName = new HashMap<String, String>();
    /**
     * 表情对应的中文意思
     */
    static String[] meanings = {"微笑", "撇嘴", "得意", "害羞", "睡", "大哭", "尴尬",
            "发怒", "调皮", "呲牙", "惊讶", "憨笑", "流汗", "惊恐", "困", "饥饿", "傲慢", "翻白眼",
            "可爱", "偷笑", "难过", "奋斗", "疑问", "嘘", "再见", "了不起", "快哭了", "委屈", "右哼哼",
            "左哼哼", "咖啡", "饭", "蛋糕", "好的", "握手", "拥抱", "抱拳", "胜利", "西瓜", "发呆",
            "抓狂", "冷汗", "晕", "糗大了", "折磨", "擦汗"};
    /**
     * 表情对应的标签
     */
    static String[] tags = {"</wx>", "</pz>", "</dy>", "</hx>", "</shui>",
            "</dk>", "</gg>", "</fn>", "</tp>", "</cy>", "</jy>", "</hanx>",
            "</lh>", "</jk>", "</kun>", "</jie>", "</am>", "</baiy>", "</ka>",
            "</tx>", "</ng>", "</fendou>", "</yiw>", "</xu>", "</zj>",
            "</qiang>", "</kk>", "</wq>", "</yhh>", "</zhh>", "</kf>",
            "</fan>", "</dg>", "</hd>", "</ws>", "</yb>", "</bq>", "</shl>",
            "</xg>", "</fd>", "</zhk>", "</lengh>", "</yun>", "</qd>",
            "</zhm>", "</ch>"};
    /**
     * Read by index together with tags and meanings in buildFaceList, for indexes 0 to tags.length
     * - 1.
     */
    static String[] englishNames = {"Wipe_perspiration", "Smail", "Sorry", "Proud",
            "Shy", "Sleep","Crying", "Embarrassed", "Anger", "Naughty",
            "Yi_tooth", "Surprised", "Simper", "Sweat", "Panic", "Trapped",
            "Hunger","Arrogance", "The_stinkeye","Lovely", "Laughing","Crazy","Struggle","Question",
            "SHH", "Goodbye", "Great", "Quickly_crying", "Injustice", "Right_hum",
            "Left_hum", "Coffee", "Rice", "Cake","OK", "Love_you", "Embrace","Admire",
            "Victory","Watermelon", "Stunned", "Torture", "Sweat", "Dizzy", "In_a", "Torture"};


    /**
     * 构建表情
     */
    public static List<Map<String, Object>> buildFaceList() {
        for (int i = 0; i < tags.length; i++) {
            FaceInfo faceInfo = new FaceInfo();
            // Each entry is a map with one key from the face key to its FaceInfo; for example, i=7
            // gives {"face07": FaceInfo}.
            Map<String, Object> item = new HashMap<String, Object>();
            // Zero padding keeps two digits: i=3 gives "face03" and i=12 gives "face12", which
            // match the drawable names used by FaceResources.
            if (i < 10) {
                faceInfo.setFaceKey("face0" + i);
            } else {
                faceInfo.setFaceKey("face" + i);
            }
            faceInfo.setTag(tags[i]);
            faceInfo.setMeaning(meanings[i]);
            faceInfo.setEnglishName(englishNames[i]);
            item.put(faceInfo.getFaceKey(), faceInfo);
            faceList.add(item);
        }
        return faceList;
    }

    /**
     * 建立标签-表情对应集合
     */
    public static Map<String, String> buildTagMap() {
        for (int i = 0; i < tags.length; i++) {
            if (i < 10) {
                tagToFaceName.put(tags[i], "face0" + i);
            } else {
                tagToFaceName.put(tags[i], "face" + i);
            }
        }
        return tagToFaceName;
    }

    public static SpannableString replaceEmoji(final Context context, String signatureText, String regexEmoji, boolean isNormaled) {
        SpannableString emojSpannableStr = new SpannableString(signatureText);
        Pattern pattern = Pattern.compile(regexEmoji, Pattern.CASE_INSENSITIVE);
        // Any reflection failure inside applySpans is logged here, and spans already set stay on
        // the returned string.
        try {
            applySpans(context, emojSpannableStr, pattern, 0, isNormaled);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return emojSpannableStr;
    }

    public static void applySpans(final Context context, SpannableString emojSpannableStr,
                                  Pattern pattern, int searchIndex, boolean isNormaled) throws SecurityException,
            NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        // Each emoji image is drawn as an 18 dp square; see dpToPx.
        final int textViewSize = dpToPx(18);
        Matcher m = pattern.matcher(emojSpannableStr);
        // Each call handles at most one tag: the first match at or after searchIndex that has a
        // known drawable. Recursion then continues from the end of that tag and the loop breaks,
        // so the depth grows with the number of emoji.
        while (m.find()) {
            //不处理
            if (isNormaled) {
                continue;
            }
            String key = m.group();
            // The map lookup is exact, so a case-insensitive match whose case differs from the
            // tags array gives null and is skipped below.
            String resourceName = EmojiUtil.buildTagMap().get(key);
            // Matches before searchIndex were handled by an earlier level of recursion.
            if (m.start() < searchIndex) {
                continue;
            }
            if (resourceName == null) {
                continue;
            }
            resourceName = resourceName.trim();
            // If no drawable has this name, NoSuchFieldException propagates to replaceEmoji, and
            // no later tags get spans.
            Field localField = R.drawable.class.getDeclaredField(resourceName);
            int resourceId = Integer.parseInt(localField.get(null).toString());
            if (resourceId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resourceId);
            drawable.setBounds(0, 0, textViewSize, textViewSize);
            EmojiImageSpan span = new EmojiImageSpan(drawable);
            int start = m.start();
            int end = start + key.length();
            // In "a</wx>b" the tag covers positions 1 to 6, so the span is set there and the next
            // call starts searching at 6.
            emojSpannableStr.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // When the tag ends the text, nothing remains to scan, so no recursive call is made.
            if (end < emojSpannableStr.length()) {
                // 当设置完一项span，再递归调用此方法完成剩余项的span设置
                applySpans(context, emojSpannableStr, pattern, end, isNormaled);
            }
            break;
        }
    }

    public static int dpToPx(float dp) {
        Resources r = Resources.getSystem();
        // Rounds to the nearest pixel using the system display density: 18 dp at density 2.0 gives
        // 36.5, which becomes 36; at density 1.5 it gives 27.5, which becomes 27.
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }
}
