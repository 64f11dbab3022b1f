/*
 * Modal loading dialog with a fixed style and layout, which subclasses complete by defining what a
 * cancel does. Touching outside does not close it, but any cancel still reaches onCancelled
 * through the listener set in the constructor.
 */
package com.melvevan.libs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melvevan.libs.ResourceIds;

public abstract class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, ResourceIds.StyleIds.DialogStyle);
        setCanceledOnTouchOutside(false);
        // With a parent and no attach flag, inflate attaches the layout to the new FrameLayout and
        // returns that FrameLayout, which becomes the content view.
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.loading_dialog, new FrameLayout(context));
        setContentView(view);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelled();
            }
        });
    }

    public abstract void onCancelled();
}
