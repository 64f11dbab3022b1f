/*
 * Fills one page of a face (emoji) picker grid. Cell position maps to entry page × page size +
 * position, in the iteration order of the supplied map. The page size comes from
 * FaceMapNew.getFacePageSize(3), and cells past the end of the map get no image bound.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.model.FaceMapNew;

import java.util.Map;

public class FaceGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Map<String, FaceMapNew.FaceInfo> faces;
	private int page = 0;

	public FaceGridAdapter(Context context, int page, Map<String, FaceMapNew.FaceInfo> faces) {
		mInflater = LayoutInflater.from(context);
		this.page = page;
		this.faces = faces;
	}

	public int getCount() {
		// The count is the full page size even on a last page that is only partly filled.
		return FaceMapNew.getFacePageSize(3);
	}

	public Object getItem(int position) {
		// For a page size of 20, page 2 position 3 maps to index 43.
		int i = FaceMapNew.getFacePageSize(3) * page + position;
		// values() and keySet() (used in getView) are both indexed by the same number, so a cell's
		// item and its image come from the same map entry.
		return i < faces.size() ? faces.values().toArray()[i] : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceViewHolder holder = null;

		if (convertView == null) {
			holder = new FaceViewHolder();
			convertView = mInflater.inflate(R.layout.chat_pager_face, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.imgFace);
			holder.desc = (TextView) convertView.findViewById(R.id.txtFaceDesc);
			convertView.setTag(holder);
		} else {
			holder = (FaceViewHolder) convertView.getTag();
		}

		int i = FaceMapNew.getFacePageSize(3) * page + position;
		if (i < faces.size()) {
			holder.desc.setVisibility(View.GONE);
			String url = FaceMapNew.getFilePathByFaceKey(3, String.valueOf(faces.keySet().toArray()[i]));
			if (!TextUtils.isEmpty(url)) {
				url = "file:///android_asset/" + url;
				ImageLoader.displayImage(holder.image, Uri.parse(url));
			}
		}

		return convertView;
	}

	public static class FaceViewHolder {
		ImageView image;
		TextView desc;
	}
}
