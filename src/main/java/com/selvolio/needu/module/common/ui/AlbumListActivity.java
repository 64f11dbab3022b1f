/*
 * Lists the device's photo albums and hands the chosen one on to GalleryActivity. Once storage
 * read permission is granted, it queries MediaStore images and drops paths that match any denied
 * type from the intent. The rest are grouped by parent folder name into buckets, each with a cover
 * and a count. Tapping a bucket passes it through TempDataStore under "album" and forwards
 * whatever extras this page received. An OK result from the gallery closes this page with OK as
 * well.
 */
package com.selvolio.needu.module.common.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.lib.permission.PermissionLackHelper;
import com.selvolio.needu.module.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AlbumListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String SHOULD_CROP_EXTRA     = "should_crop";
    public static final String LIMIT_EXTRA           = "limit";
    public static final String TYPE_EXTRA            = "type";
    public static final String DENY_IMG_TYPE_EXTRA   = "denyImgType";
    public static final String DENY_IMG_TYPES_EXTRA  = "denyImgTypes";
    /**
     * Request code matched against the gallery's result in onActivityResult.
     */
    private static final int                  REQUEST_CODE = 0x12f;
    private static final String[]             PROJECTION   = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };
    private              ListView             listView;
    /**
     * Substrings; any path containing one of them is left out of the albums.
     */
    private              ArrayList<String>    denyTypes    = new ArrayList<>();

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        readDenyTypes();
        setupViews();
    }


    private void setupViews() {
        listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.empty));
        listView.setOnItemClickListener(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageStack.finishActivity(AlbumListActivity.this);
            }
        });
    }


    @Override
    public void permissionGranted(int requestCode, String[] permissions) {
        // Albums load only in the permission callback, so the list stays at its empty view until
        // READ_EXTERNAL_STORAGE is granted.
        super.permissionGranted(requestCode, permissions);
        List<AlbumBucket> buckets = loadAlbums();
        listView.setAdapter(new AlbumAdapter(this, buckets));
    }

    @Override
    public PermissionLackHelper getPermissionLackHelper() {
        return null;
    }

    @Override
    public String[] permissionNeedRequest() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

    private void readDenyTypes(){
        Intent intent = getIntent();
        if (intent == null) return;
        // The list extra replaces the default list, and the single-type extra is then appended, so
        // both can be given together.
        if (intent.hasExtra(DENY_IMG_TYPES_EXTRA)){
            denyTypes = intent.getStringArrayListExtra(DENY_IMG_TYPES_EXTRA);
        }
        if (intent.hasExtra(DENY_IMG_TYPE_EXTRA)){
            denyTypes.add(intent.getStringExtra(DENY_IMG_TYPE_EXTRA));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, GalleryActivity.class);

        // The bucket goes through TempDataStore rather than the intent because AlbumBucket is
        // neither Serializable nor Parcelable; onDestroy removes it again.
        TempDataStore.put("album", (AlbumBucket) adapterView.getItemAtPosition(i));
        intent.putExtras(getIntent());
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        TempDataStore.remove("album");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is passed on, and the result intent is empty, so no data from the
        // gallery is forwarded.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            PageStack.finishActivity(this);
        }
    }

    private boolean isDenied(String path){
        // Matching is by substring anywhere in the path: a denied ".gif" excludes
        // "/sdcard/DCIM/a.gif", and also any path with that text in a folder name.
        if (path == null || denyTypes == null || denyTypes.isEmpty()) return false;

        for (String item : denyTypes) {
            if (path.indexOf(item) != -1) return true;
        }

        return false;
    }

    private List<AlbumBucket> loadAlbums() {
        // Rows are sorted by _ID descending, so the highest ids come first.
        Cursor cursor = getContentResolver().query(MediaStore
                .Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null , PROJECTION[0] +" desc");
        Map<String, AlbumBucket> bucketMap = new LinkedHashMap<String, AlbumBucket>();

        try {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is _ID, not a date, though it is stored in dateAdded and coverId.
                long dateAdded = cursor.getLong(0);
                String path = cursor.getString(1);
                int width = cursor.getInt(2);
                int height = cursor.getInt(3);

                // Empty or null paths skip the deny check and are still grouped, under the album
                // name "".
                if (!TextUtils.isEmpty(path)){
                    if (isDenied(path)) continue;
                }

                String albumName = getAlbumName(path);
                // The LinkedHashMap keeps buckets in the order their first image appears. The
                // first row seen for each folder, the one with the highest _ID, becomes its cover.
                if (!bucketMap.containsKey(albumName)) {
                    AlbumBucket ab = new AlbumBucket();
                    ab.coverPath = path;
                    ab.name = albumName;
                    ab.coverId = dateAdded;
                    ab.count = 1;
                    ab.images.add(new AlbumImage(path, dateAdded, width, height));
                    bucketMap.put(albumName, ab);
                } else {
                    AlbumBucket ab = bucketMap.get(albumName);
                    ab.count++;
                    ab.images.add(new AlbumImage(path, dateAdded, width, height));
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return new ArrayList<AlbumBucket>(bucketMap.values());
    }

    /**
     * Returns the last folder name: "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera". A path
     * with no slash gives "", and so does a null path, through the caught exception. Albums are
     * keyed by this name alone, so two folders with the same name merge into one bucket.
     */
    private String getAlbumName(String path) {
        String parentpath = "";
        try {
            int i = path.lastIndexOf("/");
            if (i == -1)
                return "";

            parentpath = path.substring(0, i);
            i = parentpath.lastIndexOf("/");
            parentpath = parentpath.substring(i + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parentpath;
    }

    protected static class AlbumBucket {
        String  coverPath;
        String  name;
        long    coverId;
        /**
         * Always equals images.size(), since loadAlbums grows both together.
         */
        int     count;
        List<AlbumImage> images = new ArrayList<AlbumImage>();
    }

    /**
     * Serializable, so instances can be put into an Intent as extras. selected is never set in
     * this class.
     */
    public static class AlbumImage implements Serializable {
        public String  path;
        public boolean selected;
        public long    dateAdded;
        public int     width, height;

        public AlbumImage() {
        }

        AlbumImage(String p, long dateAdded, int width, int height) {
            this.path = p;
            this.dateAdded = dateAdded;
            this.width = width;
            this.height = height;
        }
    }

    protected class AlbumAdapter extends ArrayAdapter<AlbumBucket> {

        LayoutInflater inflater;

        public AlbumAdapter(Context context, List<AlbumBucket> objects) {
            super(context, 0, objects);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.adapter_album, parent, false);

            AlbumBucket ab = getItem(position);
            ImageView cover = (ImageView) convertView.findViewById(R.id.cover);
            // The cover is reset to the placeholder before loading, so a recycled row does not
            // show another album's cover while the new one loads.
            cover.setImageResource(R.drawable.default_srcnull);
            // The cover is loaded scaled to 200 by 200.
            ImageLoader.displayImageResized(cover, ab.coverPath, 200, 200);
            ((TextView) convertView.findViewById(R.id.name)).setText(ab.name);
            ((TextView) convertView.findViewById(R.id.count)).setText(String.format(Locale.getDefault(), "%d张", ab.count));

            return convertView;
        }
    }

    /**
     * Extends Parcelable so an implementation can be passed as an Intent extra. Each check returns
     * true when the image breaks a rule and must not be selected or previewed.
     */
    public interface RuleFilter extends Parcelable {
        boolean acceptsImage(AlbumImage album);

        boolean acceptsPreview(AlbumImage album);
    }

}
