package com.lordabex.simpleinouttv.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.bugsnag.android.Severity;
import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.bugsnag.BugsnagHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.HexExtensionsKt;
import kotlin.text.HexFormat;

public class SignatureHelper {

    private SignatureHelper() { }

    /**
     * Gets the first signature from application signatures list
     * @return First signature from list
     * @throws Exception
     */
    public static String getSignature() throws Exception {
        List<String> signatures = getApplicationSignatures();

        // Without any signature, decryption in ApiKeyHelper cannot proceed.
        if (signatures.isEmpty()) {
            throw new IllegalStateException("Empty signature list");
        }

        if (signatures.size() > 1){
            // More than one signature is reported but does not fail. The first one is used.
            BugsnagHelper.addBugsnagEvent("Multiple app signatures", Severity.ERROR);
        }

        return signatures.get(0);
    }

    /**
     * Loads all application signatures as a list of strings
     * @return List of sha256 signature strings
     * @throws Exception
     */
    private static List<String> getApplicationSignatures() throws Exception {
        final Context context = SioApplication.get();
        String packageName = context.getPackageName();

        Signature[] signatures;

        // GET_SIGNING_CERTIFICATES and SigningInfo exist only from API 28 onward. Older versions
        // use GET_SIGNATURES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = packageInfo.signingInfo;

            if (signingInfo.hasMultipleSigners()) { // multiple signers: use the APK content signers
                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = signingInfo.getSigningCertificateHistory();
            }
        } else {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        }

        return getSignaturesAsStrings(signatures);
    }

    /**
     * Converts signatures to a list of uppercase hex sha256 strings
     * @return List of sha256 signature strings
     * @throws NoSuchAlgorithmException
     */
    private static List<String> getSignaturesAsStrings(Signature[] signatures) throws NoSuchAlgorithmException {
        List<String> list = new ArrayList<>();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        for (Signature signature : signatures) {
            digest.update(signature.toByteArray());
            // digest() resets the MessageDigest, so each signature is hashed on its own.
            list.add(HexExtensionsKt.toHexString(digest.digest(), HexFormat.Companion.getUpperCase()));
        }

        return list;
    }
}
