/*
 * Static helpers that send the user out of the app through intents: opening a package's store
 * page, rating this app, listing the publisher's apps, sharing, emailing, and checking whether a
 * package is installed. rateUs reuses getApp with this app's own package name, and shareUs builds
 * its link from the same web prefix that getApp falls back to.
 */
package com.elvofen.BDTelevision;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Utilities {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static void getApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName)));
        }
    }

    public static void rateUs(Context context) {
        getApp(context, context.getPackageName());
    }

    public static void moreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=pub:" + context.getString(R.string.publisher))));
    }

    public static void shareUs(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " + STORE_PAGE + context.getPackageName());
        context.startActivity(Intent.createChooser(share, "Share"));
    }

    public static void EmailSend(Context context) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.email)));
        email.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(email);
    }

    /**
     * Flags 0 asks for no extra package details. The lookup only serves to throw
     * NameNotFoundException when the package is absent, and that becomes false.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
