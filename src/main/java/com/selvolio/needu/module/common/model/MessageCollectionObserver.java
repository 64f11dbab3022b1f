/*
 * Observer that refreshes a BaseAdapter: each update, from any thread, is posted to the Android
 * main thread through RxJava, where notifyDataSetChanged runs.
 */
package com.selvolio.needu.module.common.model;

import android.widget.BaseAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Observable;
import java.util.Observer;

public class MessageCollectionObserver implements Observer {

	BaseAdapter adapter;

	Disposable disposable;
	public MessageCollectionObserver(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void update(Observable observable, Object obj) {
		disposable = io.reactivex.Observable.just(1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Integer>() {

					@Override
					public void accept(Integer s) throws Exception {
						// Adapter exceptions are printed rather than thrown, so the subscription
						// below is still disposed.
						try {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
						if (disposable != null) {
							disposable.dispose();
						}
					}
				});



	}

}
