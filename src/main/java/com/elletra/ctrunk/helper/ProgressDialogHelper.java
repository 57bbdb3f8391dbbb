/*
 * Wraps one ProgressDialog that is shown, replaced and closed through a single field. Both
 * argument-taking constructors build and show an indeterminate spinner at once; the one with a
 * title lets the user cancel it, the other does not. Both hide and dismiss close a showing dialog
 * and clear the field, so a later show does nothing until create or setProgressDialog supplies a
 * new one.
 */
package com.elletra.ctrunk.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

public class ProgressDialogHelper {

    private Activity mActivity;
    ProgressDialog mProgressDialog;

    public ProgressDialogHelper() {}

    public ProgressDialogHelper(Activity activity, String title, String message) {

        mActivity = activity;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }

    public ProgressDialogHelper(Activity activity, String message){

        mActivity = activity;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
    }


    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    /**
     * Any dialog still showing is closed before the new one takes its place.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        hide();
        mProgressDialog = progressDialog;
    }

    public void show() {
        if(mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void create(Context context, String title, String message) {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = ProgressDialog.show(context, title, message);
    }

    public void hide() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void dismiss() {
        // Does nothing when no activity was given, as with the no-argument constructor; for a
        // destroyed activity the dialog is only dropped and not dismissed, since dismissing a
        // window of a destroyed activity can throw, and isDestroyed needs API 17.
        if (mProgressDialog != null && mProgressDialog.isShowing() && mActivity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) {
                mProgressDialog = null;
                return;
            }

            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void onDestroy() {
        hide();
    }
}
