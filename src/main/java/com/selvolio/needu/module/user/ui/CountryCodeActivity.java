/*
 * Shows country calling codes in a list with a letter index beside it and a search row at the top,
 * and hands the chosen entry back to the caller. init must build the adapter before loading,
 * because both the cache path and the background fetch end in showCountryCodes, which writes into
 * that adapter. Data comes from the cache when it holds a non-empty list. Otherwise a thread-pool
 * task loads the codes, gives each an index letter, sorts them, posts them to the UI thread and
 * stores them in the cache. Touching a letter scrolls the list to that letter's first entry, and
 * tapping a row or a search result ends the screen with that entry.
 */
package com.selvolio.needu.module.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CountryCodeUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.helper.PinyinHelper;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.widget.IndexView;
import com.selvolio.needu.module.common.widget.SearchCountryCodeWindow;
import com.selvolio.needu.module.user.adapter.CountryCodeAdapter;
import com.selvolio.needu.module.user.model.CountryCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Lists country calling codes grouped under index letters. A picked entry goes back to the caller
 * as the extra COUNTRY_CODE_EXTRA with result code RESULT_OK.
 */
public class CountryCodeActivity extends SmartBaseActivity {
    /**
     * Key of the result extra that carries the chosen CountryCode; callers read it back from the
     * result Intent.
     */
    public static final String COUNTRY_CODE_EXTRA = "INTENT_COUNTRY_CODE";
    @BindView(R.id.country_code_index)
    IndexView indexView;
    @BindView(R.id.country_code_list_view)
    ListView listView;
    HeaderBar headHelper;
    CountryCodeAdapter adapter;
    SearchCountryCodeWindow searchWindow;
    /**
     * Relays index touches: the touched label is read from the same array the index view was
     * updated with, and the list then scrolls to it.
     */
    private IndexView.TouchCallback touchCallback = new IndexView.TouchCallback() {
        @Override
        public void touch(String[] indexNames, int position) {
            CountryCodeActivity.this.scrollToCountryCode(indexNames[position]);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_code;
    }

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected void init() {
        this.setupHeader();
        this.setupListViews();
        this.loadCountryCodes();
    }

    private void setupListViews() {
        // Created lazily and kept, so the same popup window serves every later search.
        if (this.searchWindow == null) {
            this.searchWindow = new SearchCountryCodeWindow(this);
        }

        this.searchWindow.setOnClickSearchItemListener(new SearchCountryCodeWindow.OnClickSearchItemListener() {
            @Override
            public void onItemClick(View view, CountryCode model) {
                if (model != null) {
                    CountryCodeActivity.this.returnCountryCode(model);
                }
            }
        });
        // The search row is added as a list header, which shifts list positions by one; the item
        // click handler and scrollToCountryCode both allow for that.
        View searchHeader = LayoutInflater.from(this).inflate(R.layout.head_country_code, null);
        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryCodeActivity.this.searchWindow.showPopupWindow(v);
            }
        });
        this.listView.addHeaderView(searchHeader);
        this.adapter = new CountryCodeAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The data index comes from id, not position, because position counts the header
                // row. The header reports an id of -1 and is dropped by the id >= 0 check, and the
                // size bound keeps a stale id from reading past the list.
                if (id >= 0L && adapter.getData() != null && !adapter.getData().isEmpty() && id < adapter.getData().size()) {
                    CountryCode model = adapter.getData().get((int)id);
                    if (model != null) {
                        CountryCodeActivity.this.returnCountryCode(model);
                    }
                }
            }
        });
    }

    private void returnCountryCode(CountryCode model) {
        // Sets RESULT_OK with the entry before leaving through onBack, so the result is in place
        // when the activity closes.
        Intent result = new Intent();
        result.putExtra(COUNTRY_CODE_EXTRA, model);
        this.setResult(RESULT_OK, result);
        this.onBack();
    }

    private void setupHeader() {
        this.headHelper = new HeaderBar(this.findViewById(R.id.country_code_header));
        this.headHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryCodeActivity.this.onBack();
            }
        });
        this.headHelper.setTitle(R.string.choice_country_area);
    }

    private void loadCountryCodes() {
        List<CountryCode> cache = this.loadCachedCountryCodes();
        // A null or empty cache both fall through to fetchCountryCodes. A cached list was stored
        // already lettered and sorted, so only its index labels are rebuilt here.
        if (cache != null && !cache.isEmpty()) {
            this.showCountryCodes(cache, this.buildIndexLabels(cache), (String)null);
        } else {
            this.fetchCountryCodes();
        }

    }

    private void fetchCountryCodes() {
        AppInitializer.getInstance().threadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (!CountryCodeActivity.this.isFinishing()) {
                    try {
                        List<CountryCode> models = CountryCodeUtils.loadCountryCodes(CountryCodeActivity.this);
                        String msg = null;
                        // An empty or null result keeps a message for the empty view; the list is
                        // still passed on, so the adapter is cleared and the message shown.
                        if (models == null || models.isEmpty()) {
                            msg = "没有获得数据~";
                        }

                        if (models != null && !models.isEmpty()) {
                            PinyinHelper pinyinHelper = new PinyinHelper();

                            // index letter: first pinyin initial of the country name, "#" otherwise
                            for (CountryCode model : models) {
                                // Falls back to "#" when there is no initial. Only the first
                                // character is kept and it is uppercased, so an initial of "ab"
                                // becomes "A".
                                String ext = pinyinHelper.getInitial(model.getCountry(), "#");
                                if (ext.length() > 1) {
                                    ext = ext.substring(0, 1);
                                }
                                model.setExt(ext.toUpperCase());
                            }

                            // Sorts by index letter alone; Collections.sort is stable, so entries
                            // that share a letter keep their loaded order. For example, "A"
                            // against "#" compares "A" with "|", which is negative, so A entries
                            // come first.
                            Collections.sort(models, new Comparator<CountryCode>() {
                                @Override
                                public int compare(CountryCode o1, CountryCode o2) {
                                    return CountryCodeActivity.this.mapIndexLabel(o1.getExt()).compareTo(CountryCodeActivity.this.mapIndexLabel(o2.getExt()));
                                }
                            });
                        }

                        CountryCodeActivity.this.showCountryCodes(models, CountryCodeActivity.this.buildIndexLabels(models), msg);
                        CountryCodeActivity.this.saveCountryCodes(models);
                    } catch (Exception e) {
                        // Any failure in loading, lettering or sorting shows the parse-error
                        // message with no index labels, and writes the serialized null list over
                        // the cache.
                        CountryCodeActivity.this.showCountryCodes((List)null, (String[])null, "解析数据异常");
                        CountryCodeActivity.this.saveCountryCodes((List)null);
                        e.printStackTrace();
                    }

                }
            }
        });
        // This runs on the UI thread after submit. The hide in showCountryCodes is posted back
        // from the worker through runOnUiThread, so it is queued behind this call, and a fast load
        // cannot leave the dialog showing.
        this.showLoadingDialog();
    }

    private void showCountryCodes(final List<CountryCode> models, final String[] indexLabels, final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing once the activity is finishing or the bound views are cleared,
                // because the worker can post after the screen is gone.
                if (!CountryCodeActivity.this.isFinishing() && indexView != null) {
                    CountryCodeActivity.this.hideLoadingDialog();
                    // A null label array, which comes from a null or empty list, leaves the index
                    // view as it was.
                    if (indexLabels != null) {
                        CountryCodeActivity.this.indexView.update(indexLabels, touchCallback);
                        CountryCodeActivity.this.indexView.setVisibility(View.VISIBLE);
                    }

                    CountryCodeActivity.this.adapter.setData(models);
                    if (models != null && !models.isEmpty()) {
                        CountryCodeActivity.this.showContentView();
                    } else {
                        CountryCodeActivity.this.showExtendView(message);
                    }

                }
            }
        });
    }

    private void saveCountryCodes(List<CountryCode> models) {
        CacheHelper.getInstance().saveCache(BbsSection.localCountry.code, JSONObject.toJSONString(models));
    }

    private List<CountryCode> loadCachedCountryCodes() {
        return CacheHelper.getInstance().loadCache(BbsSection.localCountry.code, new TypeReference<List<CountryCode>>() {
        });
    }

    /**
     * Searches linearly for the first row whose index letter equals the touched label; rows are
     * sorted by letter, so that row is where the group starts. With one header and the first "B"
     * row at adapter index 5, the list selection becomes 6. An unknown label leaves the list where
     * it is.
     */
    private void scrollToCountryCode(String code) {
        int position = -1;

        for(int i = 0; i < this.adapter.getCount(); ++i) {
            CountryCode model = this.adapter.getItem(i);
            if (TextUtils.equals(code, model.getExt())) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            this.listView.setSelection(position + this.listView.getHeaderViewsCount());
        }
    }

    /**
     * Collects distinct index letters in list order, so a sorted list yields labels in index
     * order: letters [A, A, B, #] give [A, B, #]. Returns null for a null or empty list.
     */
    private String[] buildIndexLabels(List<CountryCode> models) {
        if (models != null && !models.isEmpty()) {
            List<String> labels = new ArrayList();
            Iterator iterator = models.iterator();

            while(iterator.hasNext()) {
                CountryCode model = (CountryCode)iterator.next();
                if (!labels.contains(model.getExt())) {
                    labels.add(model.getExt());
                }
            }

            return labels.toArray(new String[labels.size()]);
        } else {
            return null;
        }
    }

    // "#" is mapped to "|" so that it sorts after the letters
    private String mapIndexLabel(String label) {
        return TextUtils.equals(label, "#") ? "|" : label;
    }
}
