/*
 * A dialog whose content is set in the constructor from dialog_loading. It uses the loading_dialog
 * theme unless the caller passes another theme.
 */
package com.torbero.manzhan.views;

import android.app.Dialog;
import android.content.Context;

import com.torbero.manzhan.R;

/**
 * 网络请求时的等待框, content from dialog_loading (dialog_view, dialog_img, dialog_txt).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_loading);
    }
}
