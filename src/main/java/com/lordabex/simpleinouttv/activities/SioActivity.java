/*
 * Applies the TV light and dark styles and the no-action-bar flag before super.onCreate, then
 * gives subclasses one shared progress dialog, dismissed on destroy so it never outlives the
 * activity.
 */
package com.lordabex.simpleinouttv.activities;

import android.os.Bundle;

import com.lordabex.libraries.theme.SioThemedActivity;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.helpers.ProgressDialogInstance;

public class SioActivity extends SioThemedActivity {
  public ProgressDialogInstance progressDialogInstance;

  @Override
  protected void onCreate(final  Bundle savedInstanceState) {
    setCustomStyle(R.style.TV_Light, R.style.TV_Dark, R.style.TV_Light, R.style.TV_Dark);
    notifyActivityHasNoActionBar();

    super.onCreate(savedInstanceState);

    progressDialogInstance = new ProgressDialogInstance(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    progressDialogInstance.dismiss();
  }
}
