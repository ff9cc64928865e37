/*
 * Wraps one lazily created, non-cancellable progress dialog for a given Context. show() builds the
 * dialog on its first call and shows the same dialog again after that. dismiss() hides it and does
 * nothing before the first show().
 */
package com.lordabex.simpleinouttv.helpers;

import android.app.ProgressDialog;
import android.content.Context;

import com.lordabex.simpleinouttv.R;

public class ProgressDialogInstance {
    ProgressDialog progressDialog;
    Context context;

    public ProgressDialogInstance(Context context){
        this.context = context;
    }

    public void show(){
        if (progressDialog == null) {
            progressDialog = showNewProgressDialog();
        } else {
            progressDialog.show();
        }
    }

    public void dismiss(){
        if (progressDialog == null) {
            return;
        }

        progressDialog.dismiss();
    }

    private ProgressDialog showNewProgressDialog(){
        ProgressDialog answer = ProgressDialog.show(context, null, null);
        answer.setContentView(R.layout.progress);
        // Neither the back key nor a touch outside closes the dialog, so only dismiss() does.
        answer.setCancelable(false);
        answer.setCanceledOnTouchOutside(false);
        answer.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return answer;
    }
}
