/*
 * Shows a loading dialog with no title and a transparent window background, and keeps the current
 * one in a static field so later static calls can replace or dismiss it. Each static show call
 * cancels the previous dialog if it is still showing, then creates and shows a new one.
 * hideProgressBar and the two list-view helpers dismiss it and clear the field. A dismiss listener
 * passed in is called only when the back key is pressed.
 */
package com.dalladex.waterfallphotoblend;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class CustomProgressbar_loading extends Dialog {
    /**
     * The single dialog shared by all static calls; it is null before the first show and after any
     * hide call.
     */
    private static CustomProgressbar_loading mCustomProgressbar;
    private CustomProgressbar_loading mProgressbar;
    private OnDismissListener mOnDissmissListener;


    private CustomProgressbar_loading(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public static void showProgressBar(Context context, OnDismissListener dissmissListener) {
        // A previous dialog that is no longer showing is simply replaced; only one still on screen
        // is cancelled first.
        if (mCustomProgressbar == null || !mCustomProgressbar.isShowing()) {

        } else {
            mCustomProgressbar.cancel();
        }

        mCustomProgressbar = new CustomProgressbar_loading(context);
        mCustomProgressbar.setListener(dissmissListener);
        mCustomProgressbar.setCancelable(true);
        mCustomProgressbar.show();
    }

    public CustomProgressbar_loading(Context context, Boolean block) {
        super(context);
        mProgressbar = new CustomProgressbar_loading(context);
    }

    public static void showProgressBar(Context context, boolean is_cancleable) {
        showProgressBar(context, is_cancleable, null);
    }

    public static void showProgressBar(Context context, boolean is_cancleable, String msg) {
        if (mCustomProgressbar == null || !mCustomProgressbar.isShowing()) {

        } else {
            mCustomProgressbar.cancel();
        }

        mCustomProgressbar = new CustomProgressbar_loading(context);
        // With a null message, the text that the layout gives loading_message is kept.
        if (msg != null) {
            ((TextView) mCustomProgressbar.findViewById(R.id.loading_message)).setText(msg);
        }
        mCustomProgressbar.setCancelable(is_cancleable);
        mCustomProgressbar.show();
    }

    public static void hideListViewBottomProgressBar(View view) {
        if (mCustomProgressbar != null) {
            mCustomProgressbar.dismiss();
            mCustomProgressbar = null;
        }
        // This runs even when no dialog exists, so the view is always hidden.
        view.setVisibility(View.GONE);
    }

    public static void hideProgressBar() {
        if (mCustomProgressbar != null) {
            mCustomProgressbar.dismiss();
            mCustomProgressbar = null;
        }
    }

    private void setListener(OnDismissListener dissmissListener) {
        this.mOnDissmissListener = dissmissListener;
    }

    public static void showListViewBottomProgressBar(View view) {
        if (mCustomProgressbar != null) {
            mCustomProgressbar.dismiss();
            mCustomProgressbar = null;
        }

        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The super call cancels the dialog only when it is cancelable. The listener is called
        // either way, because it is kept in a field rather than registered with the dialog.
        super.onBackPressed();
        if (mOnDissmissListener != null) {
            mOnDissmissListener.onDismiss(CustomProgressbar_loading.this);
        }
    }

    public void showProgress(Context context, boolean is_cancleable, String msg) {
        if (mProgressbar == null || !mProgressbar.isShowing()) {

        } else {
            mProgressbar.cancel();
        }

        mProgressbar.setCancelable(is_cancleable);
        mProgressbar.show();
    }
}
