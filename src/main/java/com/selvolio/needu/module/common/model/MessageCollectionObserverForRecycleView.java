package com.selvolio.needu.module.common.model;

import android.support.v7.widget.RecyclerView;

import com.selvolio.needu.AppInitializer;

import e.a.a.b.a_2;
import e.a.c.c_2;
import e.a.f.g_2;
import e.a.y;

import java.util.Observable;
import java.util.Observer;

public class MessageCollectionObserverForRecycleView implements Observer {

	RecyclerView.Adapter adapter;
    c_2 disposable;
	public MessageCollectionObserverForRecycleView(RecyclerView.Adapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void update(Observable observable, Object obj) {
		if (AppInitializer.isMainThread()) {
            updateOnUIThread();
        } else {
            disposable = y.a(1)
                    .a(a_2.a())
                    .j(new g_2<Integer>() {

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

        if (disposable != null) {
            disposable.Y_();
        }
    }

}
