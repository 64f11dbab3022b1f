/*
 * Builds and parses @-mention markup in chat text. Room members become mention targets, and
 * inserting a mention writes a tag of the form <@ data="a:uid|b:nickname">@nickname</@> into an
 * EditText, drawn in blue by an AtSpan. AT_PATTERN reads those tags back, either as the visible
 * "@nickname" text or as uid/nickname pairs. encodeMentions then flattens the pairs into a
 * "uid@@name||uid@@name" string.
 */
package com.selvolio.needu.module.chat.helper;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.melvevan.libs.model.AtUser;
import com.selvolio.needu.R;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.common.widget.AtSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtMentionHelper{

    public static final String AT_PATTERN_REGEX = "<@[^>]*data=([^>]*)[^>]*>(@[^<]*)</@>";
    public static Pattern AT_PATTERN = Pattern.compile(AT_PATTERN_REGEX, Pattern.CASE_INSENSITIVE);

    /**
     * Returns null rather than an empty list for null or empty input. Members whose uid equals
     * UID_NULL are skipped, so the result can be shorter than the input or even empty. Role is 99
     * for a positive is_master and 0 otherwise.
     */
    public static List<AtUser> toAtUsers(List<OnlineRoomMember> data){
        if(data == null || data.isEmpty()){
            return null;
        }
        List<AtUser> users = new ArrayList<>();
        for(OnlineRoomMember form : data){
            if(form.getUid() == OnlineRoomMember.UID_NULL){
                continue;
            }
            AtUser user = new AtUser();
            user.setUid(form.getUid());
            user.setNickname(form.getNickname());
            user.setHeadimgurl(form.getHeadImgIconUrl());
            user.setSex(form.getSex());
            user.setCity(form.getCity());
            user.setRole(form.getIs_master() > 0 ? 99 : 0);
            users.add(user);
        }
        return users;
    }

    public static void insertAtMention(EditText editText, AtUser user){
        String atContent = editText.getText().toString();

        StringBuilder atUid = new StringBuilder();
        atUid.append("<@ data=\"");
        atUid.append("a:").append(user.getUid()).append("|").append("b:").append(user.getNickname());
        atUid.append("\">");
        atUid.append("@").append(user.getNickname());
        atUid.append("</@>");
        // Checks the end of the whole text, not the cursor. A typed trigger "@" is removed so the
        // tag's own "@" is not doubled.
        if(atContent.endsWith("@")){
            editText.getText().delete(atContent.length() - 1, atContent.length());
        }

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(atUid.toString());
        int at_color = ContextCompat.getColor(editText.getContext(), R.color.blue);
        final float				textSize	= editText.getPaint().getTextSize();
        // The span covers the whole tag and is given the editor's current text size, so the
        // mention is drawn as one unit.
        span.setSpan(new AtSpan(at_color , textSize), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Insertion happens after the possible "@" deletion, so the selection start is read from
        // the shortened text. The space is appended at the end of the text, not after the inserted
        // tag.
        editText.getText().insert(editText.getSelectionStart(), span);
        editText.getText().append(" ");
    }

    public static CharSequence extractMentionText(CharSequence charContent){
        Matcher matcher = AT_PATTERN.matcher(charContent);
        CharSequence atText = null;
        while(matcher.find()){
            atText = matcher.group(2);
        }
        return atText;
    }

    /**
     * Trace for "\"a:7|b:Ann\"": the quotes are stripped, the split on '|' gives "a:7" and
     * "b:Ann", and each is split on ':' to return {"7", "Ann"}. A nickname containing '|' or ':'
     * changes the part counts, and null is returned.
     */
    private static String[] parseMentionData(String dataData){
        if(TextUtils.isEmpty(dataData)){
            return null;
        }
        dataData = dataData.trim();
        if(dataData.startsWith("\"")){
            dataData = dataData.substring(1);
        }
        if(dataData.endsWith("\"")){
            dataData = dataData.substring(0, dataData.length() - 1);
        }
        String[] data = dataData.split("\\|");
        if(data.length != 2){
            return null;
        }
        String[] first = data[0].split(":");
        String[] second = data[1].split(":");
        if(first.length == 2 && second.length == 2){
            return new String[] {first[1], second[1]};
        }else{
            return null;
        }
    }

    /**
     * Works in two passes. The first counts the matches and collects group 1; the second allocates
     * one row per match. A row is null where parseMentionData rejects the data. With no match at
     * all the result is null, not an empty array.
     */
    public static String[][] parseMentions(CharSequence charContent){
        Matcher matcher = AT_PATTERN.matcher(charContent);
        String[][] atData = null;
        List<String> dataList = new ArrayList<>();
        int index = 0;
        while(matcher.find()){
            index += 1;
            String data = matcher.group(1);
            dataList.add(data);
        }
        if(index > 0){
            atData = new String[index][2];
            index = 0;
            for(String data : dataList){
                atData[index] = parseMentionData(data);
                index += 1;
            }
        }
        return atData;
    }

    public static String encodeMentions(String[][] atData){
        if(atData == null || atData.length == 0){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(String[] data : atData){
            if(data == null || data.length == 0){
                continue;
            }
            builder.append(data[0]);
            builder.append("@@");
            builder.append(data[1]);
            builder.append("||");
        }
        return builder.length() > 0 ? builder.substring(0, builder.length() - "||".length()) : "";
    }
}
