/*
 * Refreshes a BaseAdapter whenever an observed java.util.Observable reports a change. On the main
 * thread it calls notifyDataSetChanged directly; from any other thread it posts the call to the
 * main thread through an RxJava scheduler.
 */
package com.selvolio.needu.module.common.helper;

import android.widget.BaseAdapter;

import com.selvolio.needu.AppInitializer;

import java.util.Observable;
import java.util.Observer;

/**
 * 确保在主线程刷新Adapter
 */

public class AdapterRefreshObserver implements Observer{

    BaseAdapter adapter;

    io.reactivex.disposables.Disposable disposable;

    public AdapterRefreshObserver(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void update(Observable observable, final Object o) {
        if(AppInitializer.isMainThread()){
            refreshAdapter();
            return;
        }
        // Off the main thread, a one-item stream observed on the Android main thread carries the
        // refresh. Each such call overwrites disposable with its newest subscription.
        disposable = io.reactivex.Observable.just(1).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        notifyAdapter();
                    }
                });

    }

    private void refreshAdapter() {
        notifyAdapter();
        // The direct main-thread path also disposes the last posted subscription, if there is one.
        if(disposable != null) {
            disposable.dispose();
        }
    }

    private void notifyAdapter() {
        try {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
