/*
 * A single voice pin: a fixed 22×33 dp frame holding an image and a text label, whose position,
 * label, finished state and visibility all come from the ActorPosition given to setData.
 * setFinished writes into that same object, so the flag is shared with whoever owns the actor
 * data.
 */
package com.selvolio.needu.module.bbs.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.ui.view.ComicWithVoiceView.ActorPosition;

public class VoiceButtonView extends FrameLayout {

    private TextView indexText;
    private ImageView image;
    private ActorPosition actorPosition;

    public VoiceButtonView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * A res of 0 keeps the image set in the layout.
     */
    public VoiceButtonView(@NonNull Context context, int res) {
        this(context);
        if (res != 0) {
            image.setImageResource(res);
        }
    }

    public VoiceButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceButtonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Layout params are set before inflation, so a parent that adds this view with addView
        // keeps the 22×33 dp size.
        setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dpToPx(getContext(), 22.0F), CommonUtils.dpToPx(getContext(), 33.0F)));
        LayoutInflater.from(getContext()).inflate(R.layout.view_voicebutton, this, true);
        indexText = (TextView) findViewById(R.id.tv_voicebutton_index);
        image = (ImageView) findViewById(R.id.iv_voicebutton_image);
        // Placeholder so that setFinished works before setData is ever called.
        actorPosition = new ActorPosition();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public void setData(ActorPosition actorPosition) {
        this.actorPosition = actorPosition;
        // setX and setY place the pin's top-left corner at the pixel position already stored in
        // the actor.
        setPosition(actorPosition.getX(), actorPosition.getY());
        setFinished(actorPosition.isFinished());
        // The label shows the actor id, not a list index.
        setIndex(actorPosition.getActorId());
        setVisibility(actorPosition.isVisible() ? VISIBLE : GONE);
    }

    private void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    private void setIndex(int index) {
        indexText.setText(index + "");
    }

    /**
     * Toggles the image's selected state and records the same flag on the bound actor.
     */
    public void setFinished(boolean finished) {
        image.setSelected(finished);
        actorPosition.setFinished(finished);
    }

}
