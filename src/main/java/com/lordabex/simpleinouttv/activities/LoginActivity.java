/*
 * Signs the device in with a code shown on screen. If already logged in it goes straight to the
 * board. Otherwise an AuthCodeHelper prepares a code, a URL and QR data, which are displayed, and
 * polls until it reports completion, failure or expiry. Polling starts in onResume and pauses in
 * onPause. On completion the user must have board permission; tokens are then stored encrypted and
 * the board activity replaces this one. Each error dialog's Retry button builds a fresh helper and
 * starts it again.
 */
package com.lordabex.simpleinouttv.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lordabex.libraries.AuthCodeHelper;
import com.lordabex.libraries.BarcodeHelper;
import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.models.User;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.MyApplication;
import com.lordabex.simpleinouttv.ParseError;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;

public class LoginActivity extends SioActivity implements AuthCodeHelper.AuthCallback, DialogInterface.OnClickListener  {
    AuthCodeHelper authCodeHelper;
    TextView codeTextView;
    ImageView qrCodeImageView;
    TextView urlTextView;
    View content;
    View subtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView so a logged-in user never sees the login layout.
        if (SioApplication.get().isLoggedIn()) {
            startActivity(new Intent(this, MainBoardActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);

        qrCodeImageView = (ImageView) findViewById(R.id.qr_code);
        codeTextView = (TextView) findViewById(R.id.code);
        codeTextView.setTypeface(ResourcesCompat.getFont(this, R.font.redhatmono));
        urlTextView = (TextView) findViewById(R.id.url);
        content = findViewById(R.id.content);
        subtext = findViewById(R.id.subtext);

        showWarningIfTokenFailure();

        // The helper is only created here; onResume, which follows onCreate, starts it.
        authCodeHelper = new AuthCodeHelper(this);

        // The dialog stays up until onPrepared or onPreparationFailure dismisses it.
        progressDialogInstance.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        authCodeHelper.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        authCodeHelper.pause();
    }

    @Override
    public void onPrepared(String code, String url, String qrCodeData) {
        progressDialogInstance.dismiss();
        updateCodeTextView(code);
        urlTextView.setText(url);

        // The QR bitmap is rendered at the dimension resource's size, truncated to whole pixels.
        int size = (int)getResources().getDimension(R.dimen.login_qr_code_size);
        Bitmap bitmap = BarcodeHelper.generate(qrCodeData, size, 4);
        qrCodeImageView.setImageBitmap(bitmap);

        content.setVisibility(View.VISIBLE);
        subtext.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(String bearerToken, String refreshToken, User currentUser) {
        // A user without board access gets an error and the just-issued bearer token is revoked,
        // so nothing is stored and the screen stays on login.
        if (!currentUser.roles.user_board) {
            showErrorDialog(getString(R.string.view_board_permission));

            MyApplication application = (MyApplication) getApplication();
            application.getApi().authorization().revoke(bearerToken);

            return;
        }

        // Data kept from a different company is wiped and the theme reset to dark before the new
        // tokens are saved, so the clear cannot erase them.
        if (shouldClearAnyRetainedData(currentUser.company_id)) {
            PreferenceHelper.clear();
            SioThemeHelper.setSelectedThemeValue(SioThemeHelper.THEME_DARK);
        }

        EncryptedStringStorage.put(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED, bearerToken);
        EncryptedStringStorage.put(PreferenceConstants.REFRESH_TOKEN_ENCRYPTED, refreshToken);
        PreferenceHelper.put(PreferenceConstants.USER_ID, currentUser.id);

        startActivity(new Intent(this, MainBoardActivity.class));
        finish();
    }

    @Override
    public void onPreparationFailure(Throwable t) {
        progressDialogInstance.dismiss();
        ParseError.parse(this, t);
        showErrorDialog(getString(R.string.please_try_again));
    }

    @Override
    public void onPollFailure(Throwable t) {
        SimpleAmazonLogs.addLog("onPollFailure = " + t.getMessage());

        // Keep polling after a failure
        authCodeHelper.start();
    }

    @Override
    public void onExpired() {
        // The expiry dialog's Retry goes through onClick like every other error.
        showErrorDialog(getString(R.string.code_expired));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retry starts over with a new helper rather than reusing the previous one.
        progressDialogInstance.show();

        authCodeHelper = new AuthCodeHelper(this);
        authCodeHelper.start();
    }

    private void updateCodeTextView(String code) {
        SpannableString coloredCode = new SpannableString(code);
        Resources resources = getResources();
        // Each character gets its own one-character span, digits in one color and everything else
        // in another; for example "AB12" colors A and B as text and 1 and 2 as numbers.
        for (int i = 0; i < coloredCode.length(); i++) {
            boolean isNumber = Character.isDigit(coloredCode.charAt(i));

            int codeColor = isNumber ? R.color.code_color_int : R.color.code_color_text;

            ForegroundColorSpan fcs = new ForegroundColorSpan(resources.getColor(codeColor));
            coloredCode.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        codeTextView.setText(coloredCode);
    }

    private boolean shouldClearAnyRetainedData(String newCompanyId) {
        String oldCompanyId = PreferenceHelper.get(PreferenceConstants.COMPANY_ID, "");
        // Case is ignored; when no company id is stored, the empty default differs from any
        // non-empty new id, so retained data is cleared.
        return !oldCompanyId.equalsIgnoreCase(newCompanyId);
    }

    private void showErrorDialog(String message) {
        // Avoids showing a dialog on an activity that is already closing.
        if (isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.error));
        builder.setMessage(message);
        // Not cancelable, so the only way out is Retry, which lands in onClick.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.retry), this);
        builder.show();
    }

    private void showWarningIfTokenFailure() {
        // The login_expired notice shows only when the launching intent carries token_failure set
        // to true.
        if (!getIntent().getBooleanExtra("token_failure", false)) {
            return;
        }

        findViewById(R.id.login_expired).setVisibility(View.VISIBLE);
    }
}
