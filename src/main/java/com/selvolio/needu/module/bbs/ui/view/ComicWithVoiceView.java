/*
 * Shows one comic image with a pin button for each voiced actor over it, and turns pin taps into
 * callbacks. layoutButtons rebuilds the pins from comicData's actor list: it maps each actor's
 * percentage coordinates onto the bitmap as it sits centred and letterboxed in this view, stores
 * the pixel result back into the ActorPosition, and binds a VoiceButtonView to it. The buttons
 * list stays index-aligned with the actor list, and getButtonByActorId, setFinished and
 * setActorVisible rely on that. Each handler message triggers a layout pass using the sizes held
 * in imageSize, and applyRotation rotates and shrinks the whole view.
 */
package com.selvolio.needu.module.bbs.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.module.bbs.model.Phonetic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画配音的图像
 */

public class ComicWithVoiceView extends FrameLayout {

    /**
     * Receives actor taps; may stay null, in which case taps are ignored.
     */
    private OnVoiceClickListener listener;
    /**
     * Pins currently attached as children, in the same order as comicData's actor positions, so
     * index i of one list belongs to index i of the other.
     */
    private List<VoiceButtonView> buttons = new ArrayList<>();
    private ComicData comicData;
    private ImageView image;
    /**
     * Drawable for new pins; 0 leaves VoiceButtonView's layout image in place.
     */
    private int buttonImageRes;
    /**
     * Bitmap size read by the handler when it lays out the pins.
     */
    private final ImageSize imageSize = new ImageSize();
    /**
     * Measured size cached by the first applyRotation call that sees a non-zero width; it is not
     * refreshed afterwards, so later resizes keep the first ratio.
     */
    private int imageWidth;
    /**
     * When true, layoutButtons marks an actor finished exactly when its voice URL is non-empty;
     * when false, finished flags are left as they are.
     */
    private boolean checkedByActorVoiceUrl = false ;
    /**
     * When true, layoutButtons shows only the first actor's pin and hides the rest; when false,
     * every pin is shown.
     */
    private boolean showByActorVisible = false ;
	private int imageHeight = 0 ;

    public ComicWithVoiceView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Same as the one-argument form, then remembers the pin image for every pin created later.
     */
    public ComicWithVoiceView(@NonNull Context context, int buttonImageRes) {
        this(context);
        this.buttonImageRes = buttonImageRes;
    }

    public ComicWithVoiceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicWithVoiceView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view (attach is true), so the image view is a child that the pins are
        // laid over.
        LayoutInflater.from(context).inflate(R.layout.view_comic_with_voice_button_pager_view, this, true);
        image = (ImageView) findViewById(R.id.sdv_comicwithvoice_image);
    }


    public static class ComicData implements Serializable {

        @SerializedName("image_id")
        private int imageId;
        @SerializedName("original_pic")
        private String originalPicUrl;
        @SerializedName("halfsize_pic")
        private String halfsizePicUrl;
        @SerializedName("thumbnail_pic")
        private String thumbnailPicUrl;
        @SerializedName("actor_positions")
        private List<ActorPosition> actorPositions;
        @SerializedName("screen_type")
        private int screenType;


        public String getHalfsizePicUrl() {
            return halfsizePicUrl;
        }

        public void setHalfsizePicUrl(String halfsizePicUrl) {
            this.halfsizePicUrl = halfsizePicUrl;
        }

        public String getThumbnailPicUrl() {
            return thumbnailPicUrl;
        }

        public void setThumbnailPicUrl(String thumbnailPicUrl) {
            this.thumbnailPicUrl = thumbnailPicUrl;
        }

        public int getImageId() {
            return imageId;
        }

        public void setImageId(int imageId) {
            this.imageId = imageId;
        }

        public String getOriginalPicUrl() {
            return originalPicUrl;
        }

        public void setOriginalPicUrl(String originalPicUrl) {
            this.originalPicUrl = originalPicUrl;
        }

        public List<ActorPosition> getActorPositions() {
            return actorPositions;
        }

        public void setActorPositions(List<ActorPosition> actorPositions) {
            this.actorPositions = actorPositions;
        }

        public int getScreenType() {
            return screenType;
        }

        public void setScreenType(int screenType) {
            this.screenType = screenType;
        }
    }

    /**
     * One actor's entry in a frame. The JSON fields give its placement and dub; finished,
     * dubOffset and visible carry view state, and layoutButtons overwrites x and y with pixel
     * positions.
     */
    public static class ActorPosition implements Serializable {
        private int x;
        private int y;
        @SerializedName("width")
        private int width;
        @SerializedName("height")
        private int height;
        @SerializedName("actor_id")
        private int actorId;
        private Phonetic phonetic;
		
        /**
         * voice_time
         * dub_id
         * actor_text
         * voice_url
         */

        @SerializedName("voice_time")
        private int voiceTime;

        @SerializedName("dub_id")
        private int dubId;
        @SerializedName("actor_text")
        private String actorText;
        @SerializedName("voice_url")
        private String voiceUrl;

        private boolean finished;
        private int dubOffset;
        private boolean visible;

        public Phonetic getPhonetic() {
            return phonetic;
        }

        public void setPhonetic(Phonetic phonetic) {
            this.phonetic = phonetic;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public int getDubId() {
            return dubId;
        }

        public void setDubId(int dubId) {
            this.dubId = dubId;
        }

        public int getDubOffset() {
            return dubOffset;
        }

        public void setDubOffset(int dubOffset) {
            this.dubOffset = dubOffset;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public int getActorId() {
            return actorId;
        }

        public void setActorId(int actorId) {
            this.actorId = actorId;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public String getActorText() {
            return actorText;
        }

        public void setActorText(String actorText) {
            this.actorText = actorText;
        }

        public int getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(int voiceTime) {
            this.voiceTime = voiceTime;
        }
    }

    /**
     * Rotates the whole view by rotation degrees. For 90 or 270 it also scales by height/width so
     * the turned image fits the old height: a 1080×720 measurement gives 720/1080 ≈ 0.667, so the
     * 1080-long side spans 720 after turning. Other angles reset the scale to 1. It does nothing
     * until the image has a non-zero measured width.
     */
    public void applyRotation(int rotation) {

        if (imageWidth == 0) {
            imageWidth = image.getMeasuredWidth() ;
			imageHeight = image.getMeasuredHeight() ;
        }
		
		if( imageWidth == 0 ) return ;
		
        setRotation(rotation);
        if (rotation == 90 || rotation == 270) {
            setScaleX((float) imageHeight / imageWidth);
            setScaleY((float) imageHeight / imageWidth);
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }


    private void saveBitmap(Bitmap bitmap, String url) {
        String path = CodecUtil.md5Hex(url) + ".jpg";
        ImageUtil.saveBitmap(bitmap, ImageUtil.buildFilePath(path, new String[]{"ext", "crop"}), 100);
    }

    /**
     * Returns the pin for the first actor with this id, or null if none matches. The lookup walks
     * the actor list but returns from buttons, so layoutButtons must already have built the pins.
     */
    public VoiceButtonView getButtonByActorId(int actorId) {
        for (int i = 0; i < comicData.getActorPositions().size(); i++) {
            if(comicData.getActorPositions().get(i).getActorId() == actorId) {
                return buttons.get(i);
            }
        }
        return null;
    }

    /**
     * Mutable width and height pair holding the bitmap size.
     */
    private class ImageSize {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Rebuilds every pin for the given bitmap size. It returns early without touching existing
     * pins when there is no data or the view is not yet measured, because the position maths
     * divides by the measured height.
     */
    private void layoutButtons(int bitmapWidth, int bitmapHeight) {

        if (comicData == null || comicData.getActorPositions() == null || getMeasuredHeight() == 0) return;

        // Old pins are detached before new ones are made, so repeated passes don't stack
        // duplicates.
        for (int i = 0; i < buttons.size(); i++) {
            removeView(buttons.get(i));
        }
        buttons.clear();
        for (int i = 0; i < comicData.getActorPositions().size(); i++) {
            // Captured in a final local so each click handler reports its own actor rather than
            // reading a changing index.
            final int actorId = getActorPosition(i).getActorId();
            //通过voice_url来设置是否已读
            if(checkedByActorVoiceUrl){
                getActorPosition(i).setFinished(!TextUtils.isEmpty(getActorPosition(i).getVoiceUrl())) ;
            }
            if(showByActorVisible){
                getActorPosition(i).setVisible(i == 0) ;
            }

            else getActorPosition(i).setVisible(true);

            // The pin is added before setData, so it is already a child when setData moves it with
            // setX and setY.
            buttons.add(getNewButton());
            addView(buttons.get(i));
            // The actor's width and height values are passed as the percentage x and y of the pin
            // on the bitmap.
            int[] xy = computeButtonPosition(bitmapWidth, bitmapHeight, getActorPosition(i).getWidth(), getActorPosition(i).getHeight());
            // The pixel position is written back into the actor, and setData reads it from there.
            getActorPosition(i).setX(xy[0]);
            getActorPosition(i).setY(xy[1]);
            buttons.get(i).setData(getActorPosition(i));
            buttons.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(actorId);
                }
            });
        }
    }

    public void setOnVoiceClickedListener(OnVoiceClickListener listener) {
        this.listener = listener;
    }


    /**
     * Marks one actor finished and redraws its pin; an unknown id, or a call before any pins
     * exist, does nothing.
     */
    public void setFinished(int actorId) {
        int index = indexOfActor(actorId);
        if(index==-1) return;
        getActorPosition(index).setFinished(true);
        buttons.get(index).setData(getActorPosition(index));
    }

    /**
     * Shows only the pins whose actor id matches and hides every other; with no match, all pins
     * are hidden. Only as many actors are walked as there are pins.
     */
    public void setActorVisible(int actorId) {
        for (int i = 0; i < buttons.size(); i++) {
            if (actorId == getActorPosition(i).getActorId()) {
                getActorPosition(i).setVisible(true);
            } else {
                getActorPosition(i).setVisible(false);
            }
            buttons.get(i).setData(getActorPosition(i));
        }
    }

    /**
     * Detaches and forgets all pins; the actor data, including the finished and visible flags, is
     * kept for the next layout pass.
     */
    public void removeAllButtons() {
        for (int i = 0; i < getCount(); i++) {
            removeView(buttons.get(i));
        }
        buttons.clear();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Reports the tapped actor together with the current frame's image id.
     */
    private void onButtonClicked(int actorId) {
        if (listener != null) {
            listener.onVoiceClicked(actorId, comicData.getImageId());
        }
    }


    /**
     * Converts percentages (0 to 100) of the bitmap into pixels of this view, assuming the bitmap
     * is scaled to fit and centred. If the bitmap is relatively wider than the view, it fills the
     * width with padding above and below; otherwise it fills the height with padding left and
     * right. Example: a 1000×500 bitmap in a 500×500 view has ratio 2 > 1, so it shows as 500×250
     * with bitmapTop 125; x=40, y=20 gives (200, 250·0.2+125) = (200, 175).
     */
    private int[] computeButtonPosition(int bitmapWidth, int bitmapHeight, int x, int y) {
        float xRes, yRes;
        if (((float) bitmapWidth / bitmapHeight) > ((float) getMeasuredWidth() / getMeasuredHeight())) {
            //imageView高过图片
            xRes = (getMeasuredWidth() * (float) x) / 100f;

            float heightInScaling = (float) bitmapHeight * ((float) getMeasuredWidth() / (float) bitmapWidth);
            float heightInView = getMeasuredHeight();
            float bitmapTop = (heightInView - heightInScaling) / 2;

            yRes = (((float) getMeasuredWidth() / (float) bitmapWidth) * (float) bitmapHeight * (float) y) / 100f + bitmapTop;

        } else {
            //imageView小于图片
            float widthInScaling = (float) bitmapWidth * ((float) getMeasuredHeight() / (float) bitmapHeight);
            float width = getMeasuredWidth();
            float bitmapLeft = (width - widthInScaling) / 2;
            xRes = (((float) getMeasuredHeight() / (float) bitmapHeight) * (float) bitmapWidth * (float) x) / 100f + bitmapLeft;
            yRes = (getMeasuredHeight() * y) / 100f;
        }
        // Truncated to whole pixels.
        return new int[]{(int) xRes, (int) yRes};
    }


    private VoiceButtonView getNewButton() {
        return new VoiceButtonView(getContext(), buttonImageRes);
    }

    private ActorPosition getActorPosition(int index) {
        return comicData.getActorPositions().get(index);
    }

    /**
     * Returns the index of the first actor with this id, or -1. Only the first getCount() actors
     * are searched, so before pins exist it always returns -1.
     */
    private int indexOfActor(int actorId) {
        for (int i = 0; i < getCount(); i++) {
            if (actorId == comicData.getActorPositions().get(i).getActorId()) return i;
        }
        //if not found
        return -1;
    }

    public void setActorCheckedByActorVoiceUrl(boolean checkedByActorVoiceUrl) {
        this.checkedByActorVoiceUrl = checkedByActorVoiceUrl;
    }

    public void setActorShowByActorVisible(boolean showByActorVisible) {
        this.showByActorVisible = showByActorVisible;
    }

    private int getCount() {
        return buttons.size();
    }

    /**
     * Callback for a pin tap, carrying the actor id and the frame's image id.
     */
    public interface OnVoiceClickListener {

        void onVoiceClicked(int actorId, int imageId);
    }


    /**
     * Bound to the looper of the thread that constructs the view; every message, whatever it
     * holds, reruns the pin layout with the size in imageSize.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            layoutButtons(imageSize.getWidth(), imageSize.getHeight());

        }
    };

}
