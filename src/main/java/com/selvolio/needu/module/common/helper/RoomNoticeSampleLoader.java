/*
 * Loads room notice samples, serving them from a disk cache when it is fresh enough and otherwise
 * from the chat.room.gameplay.list request. Server data arrives grouped by category. It is
 * flattened into one list in which each category starts with its name and is padded with blank
 * samples to a multiple of four, and that full list is cached. Every delivery goes through
 * filterSamples, so hidden entries with a negative gp_id are dropped on read rather than before
 * caching, and an empty result reaches the listener as null. The SampleListener is called
 * synchronously on a cache hit and from the response handler otherwise.
 */
package com.selvolio.needu.module.common.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.model.RoomNoticeSample;
import com.selvolio.needu.module.chat.model.RoomSampleCate;
import com.selvolio.needu.module.common.config.BbsSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RoomNoticeSampleLoader {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, passed to loadCacheWithin as the maximum age of a usable
     * cache entry.
     */
    private static final long CACHE_DURATION_MILLIS = 30 * 60 * 1000;

    private SampleListener listener;

    /**
     * Holds the caller's choice for the network path, where the response handler reads it later. A
     * cache hit uses the argument directly and leaves this field unchanged.
     */
    private boolean includeHidden;

    public RoomNoticeSampleLoader(SampleListener listener) {
        this.listener = listener;
    }

    public void loadSamples(HttpHost host, boolean includeHidden) {
        if (listener == null) {
            return;
        }

        List<RoomNoticeSample> data = CacheHelper.getInstance().loadCacheWithin(BbsSection.roomSample.code.intValue(),
                new TypeReference<List<RoomNoticeSample>>() {}, CACHE_DURATION_MILLIS);
        // An empty cached list counts as a miss, so the network is queried again.
        if (data == null || data.isEmpty()) {
            this.includeHidden = includeHidden;
            fetchSamples(host);
        } else {
            List<RoomNoticeSample> listData = filterSamples(includeHidden, data);
            listener.onSamplesLoaded(listData);
        }
    }

    private List<RoomNoticeSample> filterSamples(boolean includeHidden, List<RoomNoticeSample> data) {
        // Filtering works on a copy, so the cached or freshly built list is never shortened in
        // place.
        List<RoomNoticeSample> listData = new ArrayList<RoomNoticeSample>(data);
        if (!includeHidden) {
            Iterator<RoomNoticeSample> iterator = listData.iterator();
            while (iterator.hasNext()) {
                RoomNoticeSample sample = iterator.next();
                CcpLogHelper.debug("fileBlank", "getGp_id:"+sample.getGp_id());
                // A negative gp_id marks a hidden sample; for example ids [3, -1, 7] become [3, 7]
                // when includeHidden is false.
                if (sample.getGp_id() < 0) {
                    iterator.remove();
                }
            }
        }
        CcpLogHelper.debug("fileBlank", "" + listData.size());
        // Callers get null instead of an empty list, for example when every sample was hidden.
        return listData.isEmpty() ? null : listData;
    }

    private void fetchSamples(HttpHost host) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.gameplay.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                List<RoomNoticeSample> listData = new ArrayList<RoomNoticeSample>();
                List<RoomSampleCate> data = JSONObject.parseObject(response.getString("data"),
                        new TypeReference<List<RoomSampleCate>>() {});
                if (data != null) {
                    for (RoomSampleCate cate : data) {
                        if (cate.getGp_list() == null || cate.getGp_list().isEmpty()) {
                            continue;
                        }
                        for (int i = 0; i < cate.getGp_list().size(); i++) {
                            RoomNoticeSample sample = cate.getGp_list().get(i);
                            // The first sample of a category carries the category name, samples 1
                            // to 3 get an empty name, and samples from index 4 on keep whatever
                            // name they were parsed with.
                            if (i == 0) {
                                sample.setCate_name(cate.getCate_name());
                            } else if (i / 4 == 0) {
                                sample.setCate_name("");
                            }
                            // Every sample, not only the first, records its category id.
                            sample.setCate_id(cate.getCate_id());
                            listData.add(sample);
                        }

                        // pad each category up to a multiple of four entries
                        int count = cate.getGp_list().size() % 4;
                        // For example 5 samples give count 1 and three blanks, 8 in all; 8 samples
                        // give count 0 and needEmpty 4, which the check below turns into no
                        // padding.
                        int needEmpty = 4 - count;
                        if (needEmpty < 4) {
                            for (int i = 0; i < needEmpty; i++) {
                                // Blank samples are new objects with no category id or name set,
                                // used only to fill out the row of four.
                                RoomNoticeSample sample = new RoomNoticeSample();
                                listData.add(sample);
                            }
                        }
                    }
                    // 写入缓存
                    String json = JSONObject.toJSONString(listData);
                    // The cache holds the unfiltered list, hidden samples and padding included, so
                    // either includeHidden setting can be served from it later.
                    CacheHelper.getInstance().saveCacheAsync(BbsSection.roomSample.code.intValue(), json);
                }

                if (listener != null) {
                    // An empty list means the response had no category with samples; the listener
                    // gets null without filtering.
                    if (!listData.isEmpty()) {
                        listener.onSamplesLoaded(filterSamples(includeHidden, listData));
                    } else {
                        listener.onSamplesLoaded(null);
                    }
                }
            }

            @Override
            public void onFail(JSONObject response, int errcode, String errmsg) {
                CommonUtils.showToast(errmsg);
                if (listener != null) {
                    listener.onSamplesLoaded(null);
                }
            }
        };
        RequestManager.getInstance().send(params, handler.useDependContext(true, host).useLoading(false));
    }

    public interface SampleListener {
        void onSamplesLoaded(List<RoomNoticeSample> data);
    }
}
