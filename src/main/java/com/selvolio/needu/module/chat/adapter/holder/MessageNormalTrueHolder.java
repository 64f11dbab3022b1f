/*
 * Binds a chat bubble carrying a truth question with up to four answer choices. bindItem places
 * and styles the bubble by message direction, decodes the history meta into a LoversTruth, sets
 * its type from the constructor flag wujieCaoMode, and shows only non-blank answers. A shared
 * AnswerClickListener holds that same LoversTruth and history. On a click it records the question
 * and answer ids with MmkvUtils, marks the question answered, writes it back into the history meta
 * and asks the adapter to rebind the history.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.constant.MessageDirection;
import com.selvolio.needu.module.chat.model.LoversTruth;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.common.config.BoolFlag;
import com.selvolio.needu.module.common.helper.NinePatchImageLoader;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.constant.TruthDareType;
import com.selvolio.needu.module.lover.model.BaseUser;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageNormalTrueHolder extends ChatItemHolder {

    @BindView(R.id.item_chat_txt)
    TextView txtContent;

    @BindView(R.id.truth_answer_1)
    TextView answerView1;
    @BindView(R.id.truth_answer_2)
    TextView answerView2;
    @BindView(R.id.truth_answer_3)
    TextView answerView3;
    @BindView(R.id.truth_answer_4)
    TextView answerView4;

    @BindView(R.id.layout_struct_lovers_truth)
    LinearLayout layoutStructLoversTruth;

    /**
     * Chooses both the type stamped on the decoded question and the icon appended to its text; it
     * is fixed for the life of the holder.
     */
    boolean wujieCaoMode = false;

    public MessageNormalTrueHolder(ChatMessageAdapter adapterRef, View itemView, boolean wujieCaoMode, int msgType) {
        super(adapterRef, itemView, msgType);
        this.wujieCaoMode = wujieCaoMode;
    }

    @Override
    protected boolean getAllLayoutIds() {
        return false;
    }

    @Override
    protected void bindExtra(int textColor) {
        txtContent.setTextColor(textColor);
    }

    @Override
    public void bindItem(Context context, List<BaseHistory> list, final int position) {
        // isAdapterReleased guards every later adapterRef.get() call in this method.
        if (isAdapterReleased()) return;

        final BaseHistory history = adapterRef.get().getItem(position);
        int bgId;
        boolean isMe;
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txtContent.getLayoutParams();
            // An outgoing message gets right gravity and the air_right bubble; anything else is
            // placed left with air_left.
            isMe = history.getIsOut() == MessageDirection.isOut.code;
            lp.gravity = isMe ? Gravity.RIGHT : Gravity.LEFT;
            bgId = isMe ? R.drawable.air_right : R.drawable.air_left;
            MessageUserInfo senderInfo = adapterRef.get().getUserInfo(position);
            // The award is looked up from the current user's award list for outgoing messages, and
            // from the sender's list, or null when the adapter has no sender info, for incoming
            // ones.
            UserAward targetAward = isMe ?
                    BaseUser.getAwardQiPao(UserSession.currentUser.getAward_list())
                    : BaseUser.getAwardQiPao(null == senderInfo ? null : senderInfo.awardList);
            // The award image is loaded only when an award exists and the adapter reports audio
            // playing or recording; otherwise the plain bubble drawable is used.
            if (targetAward != null && (adapterRef.get().isPlayingAudio() || adapterRef.get().isRecording())) {
                adapterRef.get().imageLoader.loadImage(txtContent, targetAward.generateUrl(), targetAward.generateLocalAbsPath(), bgId, new NinePatchImageLoader.ImageLoadCallback() {
                    @Override
                    public void onImageLoaded(View v, String uri) {
                        // commonLayout is marked "award" once the image arrives, and the else
                        // branch clears the mark, so a recycled holder does not keep the previous
                        // item's mark.
                        commonLayout.setTag(R.id.tag_key, "award");
                        bindExtra(getBubbleTextColor(commonLayout, history, position));
                    }
                });
            } else {
                txtContent.setBackgroundResource(bgId);
                commonLayout.setTag(R.id.tag_key, null);
            }
            // Setting the params back is what applies the changed gravity to the view.
            txtContent.setLayoutParams(lp);
        }

        String decript = history.getMeta();

        LoversTruth lt = null;
        try {
            // Parse failures are ignored here and leave lt null, which ends binding before any
            // text or answers are set.
            lt = JSONObject.parseObject(decript, LoversTruth.class);
        } catch (Exception e) {
        }
        if (lt == null) return;

        // The type set here is what AnswerClickListener later checks, since it receives this same
        // lt object.
        if (wujieCaoMode) {
            lt.setType(TruthDareType.WUJIECAO.code);
            txtContent.setText(CommonUtils.appendImageSpan(adapterRef.get().getContext(), lt.getQuestion_content(), R.drawable.lovers_truth_2));
        } else {
            lt.setType(TruthDareType.TRUTH.code);
            txtContent.setText(CommonUtils.appendImageSpan(adapterRef.get().getContext(), lt.getQuestion_content(), R.drawable.menu_true));
        }

        // The tags 1 to 4 are what the click listener reads back to pick the matching answer.
        answerView1.setTag(1);
        answerView2.setTag(2);
        answerView3.setTag(3);
        answerView4.setTag(4);
        // One listener instance serves all four answer views for this item.
        AnswerClickListener clickListener = new AnswerClickListener(adapterRef.get(), history, lt);
        answerView1.setOnClickListener(clickListener);
        answerView2.setOnClickListener(clickListener);
        answerView3.setOnClickListener(clickListener);
        answerView4.setOnClickListener(clickListener);

        // An answer is shown only if it has non-whitespace text; for example, answer1 "Yes" and
        // answer2 "  " leave answerView1 visible with "Yes" and hide answerView2.
        if (!TextUtils.isEmpty(lt.getAnswer1()) && lt.getAnswer1().trim().length() > 0) {
            answerView1.setVisibility(View.VISIBLE);
            answerView1.setText(lt.getAnswer1());
        } else {
            answerView1.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(lt.getAnswer2()) && lt.getAnswer2().trim().length() > 0) {
            answerView2.setVisibility(View.VISIBLE);
            answerView2.setText(lt.getAnswer2());
        } else {
            answerView2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(lt.getAnswer3()) && lt.getAnswer3().trim().length() > 0) {
            answerView3.setVisibility(View.VISIBLE);
            answerView3.setText(lt.getAnswer3());
        } else {
            answerView3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(lt.getAnswer4()) && lt.getAnswer4().trim().length() > 0) {
            answerView4.setVisibility(View.VISIBLE);
            answerView4.setText(lt.getAnswer4());
        } else {
            answerView4.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on any of the four answer views and records the choice for the given history
     * item.
     */
    public static class AnswerClickListener
            implements View.OnClickListener {

        WeakReference<ChatMessageAdapter> adapterRef;
        BaseHistory history;
        LoversTruth truth;

        public AnswerClickListener(ChatMessageAdapter adapterRef, BaseHistory history, LoversTruth truth) {
            this.history = history;
            this.truth = truth;
            this.adapterRef = new WeakReference<ChatMessageAdapter>(adapterRef);
        }

        /**
         * Maps the view tag 1 to 4 to the matching answer text of the held LoversTruth.
         */
        private String getAnswerText(int flag) {
            if (flag == 1) {
                return truth.getAnswer1();
            } else if (flag == 2) {
                return truth.getAnswer2();
            } else if (flag == 3) {
                return truth.getAnswer3();
            } else if (flag == 4) {
                return truth.getAnswer4();
            }
            return "";
        }

        @Override
        public void onClick(View v) {
            // Does nothing once the adapter has been released.
            if (adapterRef == null || adapterRef.get() == null) return;
            int flag = (Integer) v.getTag();
            // The "already answered" error is only possible for TRUTH-typed questions; in
            // wujieCaoMode bindItem stamps WUJIECAO, so those taps always go on to record the
            // answer.
            if (truth.getIsAnswer() == 1 && TruthDareType.TRUTH.code.intValue() == truth.getType()) {
                adapterRef.get().chatView.showError("这个问题已经回答过了~");
            } else {
                // Stores the question id and the id of the chosen answer text, both as strings,
                // before showing the answer in the chat view.
                MmkvUtils.putString3("PREF_TRUE_QUESTION_KEY", String.valueOf(truth.getQuestion_id()));
                MmkvUtils.putString3("PREF_TRUE_ANSWER_KEY", String.valueOf(truth.getAnswerId(getAnswerText(flag))));

                adapterRef.get().chatView.showMessage(getAnswerText(flag));
                // The history is flagged as responded and its meta replaced with the updated
                // truth. For the next bind to show the question again, this string has to parse
                // back as a LoversTruth at the parse step in bindItem.
                history.setMetaResponse(BoolFlag.TRUE.code);
                try {
                    truth.setIsAnswer(1);
                    history.setMeta(truth.toString());

                    // Any exception while updating the meta or rebinding is printed and swallowed,
                    // so the click still shows the chosen answer.
                    adapterRef.get().bindHistory(history);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
