/*
 * Image variant of the media publisher. attach builds an AddImageContainer in the given container
 * and a ChangePortraitDialog that the add tile opens. Camera and album results come back through
 * onActivityResult and are added to the container. getMediaDatas turns the container's image paths
 * into PostMediaData, and processFiles compresses them before the base class uploads them. The
 * dialog's custom album option is routed to onOpen, which launches AlbumListActivity with the
 * remaining quota and the rule filter.
 */
package com.selvolio.needu.module.bbs.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.PostMediaData;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.widget.AddImageContainer;
import com.selvolio.needu.module.common.widget.ChangePortraitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImagePublishHelper extends MediaPublishHelper implements MediaPublisherFactory.MediaPublisher, ChangePortraitDialog.OnOpenCustomAlbumListener {

    protected AlbumListActivity.RuleFilter ruleFilter;
    private AddImageContainer imageContainer;
    private ChangePortraitDialog portraitDialog;

    protected List<PostMediaData> mediaList = new ArrayList<>();

    public ImagePublishHelper(AlbumListActivity.RuleFilter ruleFilter) {
        super();
        this.ruleFilter = ruleFilter;
    }

    @Override
    public void attach(BaseActivity activity, View tag) {
        super.attach(activity, tag);
        // Four thumbnails share the screen width minus 55 dp. For example, a 1080 px screen at
        // density 3 gives (1080 - 165) / 4 = 228 px each after integer division.
        int imageWidth = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(this.activity, 55)) / 4;
        imageContainer = new AddImageContainer(container, imageWidth);
        imageContainer.setAddImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                portraitDialog.show();
            }
        });
        // The container limit follows maxCount, which is 9 unless it is changed before attach.
        imageContainer.MAX = maxCount;
        portraitDialog = new ChangePortraitDialog(this.activity, null);
        portraitDialog.setOnOpenCustomAlbumListener(this);
        // The dialog gets its own PhotoRuleFilter, while the ruleFilter from the constructor is
        // passed only to the album screen opened by onOpen.
        portraitDialog.setRuleFilter(new PhotoRuleFilter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ChangePortraitDialog.REQUEST_CAMERA:
                // A null photo file is reported as low memory and leaves the dialog open.
                File photoFile = portraitDialog.getPhotoFile();
                if (photoFile == null) {
                    CommonUtils.showToast(activity.getString(R.string.memory_not_enough));
                    return;
                }
                AlbumListActivity.AlbumImage item = new AlbumListActivity.AlbumImage();
                item.path = photoFile.getAbsolutePath();
                imageContainer.addImage(item);
                portraitDialog.dismiss();
                break;
            case ChangePortraitDialog.REQUEST_ALBUM:
                // The album screen's selection is read from TempDataStore under "photos_return"
                // rather than from the Intent. An empty or missing list adds nothing but still
                // closes the dialog.
                LinkedList<AlbumListActivity.AlbumImage> objs = (LinkedList<AlbumListActivity.AlbumImage>) TempDataStore.get
                        ("photos_return");
                if (objs != null && !objs.isEmpty()) {
                    imageContainer.addImages(objs);
                }
                portraitDialog.dismiss();
                break;
        }
    }

    @Override
    public List<PostMediaData> getMediaDatas() {
        // The same list instance is cleared and refilled on each call, so a list returned earlier
        // changes when this runs again.
        mediaList.clear();
        List<String> paths = imageContainer.getImageUrls();
        for (String path : paths) {
            PostMediaData data = new PostMediaData();
            data.path = path;
            mediaList.add(data);
        }
        return mediaList;
    }

    @Override
    public void onOpen() {
        Intent intent = new Intent(activity, AlbumListActivity.class);
        // Only the remaining slots are offered, so with 3 images already chosen the limit is 9 - 3
        // = 6.
        intent.putExtra("limit", maxCount - imageContainer.getImages().size());
        if (ruleFilter != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ruleFilter", ruleFilter);
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, ChangePortraitDialog.REQUEST_ALBUM);
    }

    @Override
    public void release() {
        if (portraitDialog != null) {
            portraitDialog.onDestroy();
        }
        imageContainer.recycle();
    }


    @Override
    protected String[] processFiles(String[] paths) {
        return ImageUtil.compressImages(paths, "pub", ".gif");
    }
}
