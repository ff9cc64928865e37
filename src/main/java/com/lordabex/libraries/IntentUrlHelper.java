/*
 * Launches outside apps from the application context: the store listing for this package, a web
 * URL, or an email composer prefilled with device details. Store links try a market: URI first,
 * then a second store's app URI, then the web listing in a browser. Each step runs only when the
 * one before it throws.
 */
package com.lordabex.libraries;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class IntentUrlHelper {
    Context context;
    String packageName;

    public IntentUrlHelper() {
        this.context = SioApplication.get();
        packageName = context.getPackageName();
    }

    public void goToAppStore() {
        String url = "market://details?id=" + packageName;
        Intent intent = getIntentForUrl(url);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception, not only a missing handler, moves on to the next store.
            goToAmazonStore();
        }
    }

    private void goToAmazonStore() {
        String url = "amzn://apps/android?p=" + packageName;
        Intent intent = getIntentForUrl(url);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // The last fallback is the web listing for the same package id.
            openUrlInWebBrowser("https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public void openUrlInWebBrowser(String url) {
        try {
            Intent intent = getIntentForUrl(url);
            context.startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            // Only a missing browser is caught here; any other exception from startActivity
            // reaches the caller.
            Toast.makeText(SioApplication.get(), context.getString(R.string.no_internet_browser_installed), Toast.LENGTH_LONG).show();
        }
    }

    private Intent getIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when starting an activity from a non-Activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public void emailUs() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the recipient
        // comes from EXTRA_EMAIL.
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_TEXT, getEmailBody());
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Question about Simple In/Out [Android]");

        Intent chooser = Intent.createChooser(emailIntent, context.getString(R.string.send_email));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    private String getEmailBody() {
        String body = context.getString(R.string.device_information);
        body += "\nApp: " + context.getPackageName();
        body += "\nVersion: " + getVersionName();
        body += "\nMake: " + Build.MANUFACTURER;
        body += "\nModel: " + Build.MODEL;
        body += "\nOS: " + Build.VERSION.SDK_INT;
        // Trailing blank lines leave room for the user's message after the device details.
        body += "\n\n\n";
        return body;
    }

    private String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException nnfe) {
            return "not available";
        }
    }
}
