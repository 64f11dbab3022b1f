/*
 * Does the same refresh as MessageCollectionObserver, but for a RecyclerView.Adapter: updates that
 * arrive on the main thread refresh at once, while other threads reach the main thread through
 * RxJava.
 */
package com.selvolio.needu.module.common.model;

import android.support.v7.widget.RecyclerView;

import com.selvolio.needu.AppInitializer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Observable;
import java.util.Observer;

public class MessageCollectionObserverForRecycleView implements Observer {

	RecyclerView.Adapter adapter;
    Disposable disposable;
	public MessageCollectionObserverForRecycleView(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void update(Observable observable, Object obj) {
		// On the direct path the adapter is refreshed inside the collection's own notifyObservers
		// call, before the mutating method returns.
		if (AppInitializer.isMainThread()) {
            updateOnUIThread();
        } else {
            disposable = io.reactivex.Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {

                        @Override
                        public void accept(Integer s) throws Exception {
                            updateOnUIThread();
                        }
                    });
        }
		
	}

    private void updateOnUIThread() {
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Disposes whatever subscription is stored, which on the direct path may be one left over
        // from an earlier posted update.
        if (disposable != null) {
            disposable.dispose();
        }
    }

}
