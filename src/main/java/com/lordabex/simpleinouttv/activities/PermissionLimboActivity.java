/*
 * Shows the screen a signed-in user reaches when the board can't be used, either because the user
 * lacks board permission or because the company is disabled. The reason from the launching intent
 * picks the texts and hides the other case's buttons. The retry handlers show the shared progress
 * dialog and call the API, and success goes through resumeFromLimbo. The remaining handlers leave
 * the account.
 */
package com.lordabex.simpleinouttv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordabex.Callback;
import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.libraries.SioApplication;
import com.lordabex.models.CreateUserResponse;
import com.lordabex.simpleinouttv.MyApplication;
import com.lordabex.simpleinouttv.ParseError;
import com.lordabex.simpleinouttv.PerformLogout;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;

import retrofit2.Response;

public class PermissionLimboActivity extends SioActivity {
  /**
   * Values of the "reason" extra; showReason treats every value other than
   * REASON_INSUFFICIENT_PERMISSION as the company-disabled case.
   */
  public static int REASON_INSUFFICIENT_PERMISSION = 0;
  public static int REASON_COMPANY_DISABLED = 1;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_permission_layout);

    // A missing "reason" extra falls back to the insufficient-permission case.
    showReason(getIntent().getIntExtra("reason", REASON_INSUFFICIENT_PERMISSION));
  }

  public void showReason(int reason) {
    TextView error = (TextView) findViewById(R.id.error);
    TextView errorTitle = (TextView) findViewById(R.id.error_title);

    if (reason == REASON_INSUFFICIENT_PERMISSION) {
      errorTitle.setText(getString(R.string.error_title));
      error.setText(getString(R.string.view_board_permission));

      // The permission case keeps the new-user and retry-permission buttons, so only the company
      // retry is hidden.
      findViewById(R.id.retry_company_disabled).setVisibility(View.GONE);
    } else {
      errorTitle.setText(getString(R.string.disabled_item, getString(R.string.company)));
      error.setText(getString(R.string.company_disabled));

      findViewById(R.id.new_user).setVisibility(View.GONE);
      findViewById(R.id.retry_lost_permission).setVisibility(View.GONE);
    }
  }

  /**
   * Any response from the ok endpoint leads to the board; getOkCallback handles both outcomes.
   */
  public void retry_company_disabled(View v) {
    progressDialogInstance.show();
    ((MyApplication) getApplication()).getApi().ok(getOkCallback());
  }

  protected Callback<Object> getOkCallback() {
    return new Callback<Object>() {
      @Override
      public void onResponse(Response<Object> response) {
        resumeFromLimbo();
      }

      @Override
      public void onFailure(Throwable error) {
        // On failure the user stays here with a short toast, and the dialog is dismissed so the
        // button can be pressed again.
        Toast.makeText(SioApplication.get(), getString(R.string.company_disabled),
                Toast.LENGTH_SHORT).show();
        progressDialogInstance.dismiss();
      }
    };
  }

  /**
   * Requests the profile with "role" so that getCallback can read roles.user_board.
   */
  public void retry_lost_permission(View v) {
    progressDialogInstance.show();
    ((MyApplication) getApplication()).getApi().usersMyProfile(null, null, "role", getCallback());
  }

  protected Callback<CreateUserResponse> getCallback() {
    return new Callback<CreateUserResponse>() {
      @Override
      public void onResponse(Response<CreateUserResponse> response) {
        progressDialogInstance.dismiss();

        // When the flag is false nothing more happens: the dialog is already gone and the screen
        // stays as it was.
        canUserViewBoard(response.body().users.roles.user_board);
      }

      @Override
      public void onFailure(Throwable error) {
        progressDialogInstance.dismiss();
      }
    };
  }

  protected void canUserViewBoard(boolean userCanViewBoard) {
    if (userCanViewBoard) {
      resumeFromLimbo();
    }
  }

  private void resumeFromLimbo() {
    Intent i = new Intent(this, MainBoardActivity.class);
    // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return here; the dialog is
    // dismissed by SioActivity.onDestroy.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(i);
    finish();
  }

  public void other_user(View v) {
    // The stored access token is revoked through the authorization API before
    // ParseError.logoutRetainData signs the user out.
    String accessToken = EncryptedStringStorage.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED);
    ((MyApplication) getApplicationContext()).getApi().authorization().revoke(accessToken);
    ParseError.logoutRetainData(this, false);
  }

  public void logout(View v) {
    new PerformLogout().logout(this);
  }
}
