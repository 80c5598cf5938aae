package com.pelsanex.ezee.io;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Background work with a progress dialog: callers put the work in doInBackground (and show its
 * outcome through runOnUiThread). The dialog shows the given message while the task runs; an
 * empty message shows no dialog.
 */
public class ServiceAsyncTask extends AsyncTask<String, Void, String> {

    private final Activity mActivity;
    private final String mMessage;
    private ProgressDialog mDialog;

    public ServiceAsyncTask(Activity activity, String message) {
        this.mActivity = activity;
        this.mMessage = message == null ? "" : message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mMessage.length() > 0 && !mActivity.isFinishing()) {
            mDialog = new ProgressDialog(mActivity);
            mDialog.setMessage(mMessage);
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        closeDialog();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        closeDialog();
    }

    private void closeDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // the activity's window is already gone
            Log.e("ServiceAsyncTask", e.toString());
        }
        mDialog = null;
    }
}
