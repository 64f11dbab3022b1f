package com.selvolio.needu.module.common.widget;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseFragment;
import com.selvolio.needu.module.common.ui.AlbumListActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择照片来源: take a photo (result 7301, the picture is in getPhotoFile()) or pick from the
 * album (result 7302, the picks are in TempDataStore "photos_return"). The result goes to the
 * fragment when one is given, else to the activity.
 */
public class ChangePortraitDialog extends WeBottomDialog {

    public static final int REQUEST_CAMERA = 7301;
    public static final int REQUEST_ALBUM = 7302;

    private BaseActivity activity;
    private BaseFragment fragment;
    private File photoFile;
    private ArrayList<String> denyImageTypes = new ArrayList<>();
    private AlbumListActivity.RuleFilter ruleFilter;
    private String fromType;
    private OnOpenCustomAlbumListener customAlbumListener;

    /**
     * Replaces the built-in album with the caller's own picker.
     */
    public interface OnOpenCustomAlbumListener {
        void onOpen();
    }

    public ChangePortraitDialog(BaseActivity activity, BaseFragment fragment) {
        super(activity != null ? activity : fragment.getActivity());
        this.activity = activity;
        this.fragment = fragment;
        setButtonTexts(new String[]{"拍照", "从相册选择"}, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        openCamera();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        openAlbum();
                    }
                }
        });
        setBottom(getContext().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void openCamera() {
        photoFile = new File(ImageUtil.createTempFilePath() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getFileUri(getContext(), photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        if (customAlbumListener != null) {
            customAlbumListener.onOpen();
            return;
        }
        Intent intent = new Intent(getContext(), AlbumListActivity.class);
        intent.putExtra(AlbumListActivity.LIMIT_EXTRA, 1);
        intent.putExtra(AlbumListActivity.TYPE_EXTRA, fromType);
        intent.putStringArrayListExtra(AlbumListActivity.DENY_IMG_TYPES_EXTRA, new ArrayList<>(denyImageTypes));
        if (ruleFilter != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("ruleFilter", ruleFilter);
            intent.putExtras(bundle);
        }
        start(intent, REQUEST_ALBUM);
    }

    private void start(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The file the camera writes the last photo to; null before any photo was taken. */
    public File getPhotoFile() {
        return photoFile;
    }

    /** Allows only this one image type to be refused by the album. */
    public void setDenyImageType(String type) {
        denyImageTypes.clear();
        denyImageTypes.add(type);
    }

    public void addDenyImageType(String type) {
        denyImageTypes.add(type);
    }

    public void setRuleFilter(AlbumListActivity.RuleFilter ruleFilter) {
        this.ruleFilter = ruleFilter;
    }

    /** Photo kind handed to the album, for example "headImage" or "photo". */
    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setOnOpenCustomAlbumListener(OnOpenCustomAlbumListener listener) {
        this.customAlbumListener = listener;
    }
}
