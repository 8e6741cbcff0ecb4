// Stand-in for the ConsentSDK ad-consent library (com.ayoubfletcher.consentsdk). The EEA check
// uses the device's country: the network country, else the SIM country, else the default
// locale's country. checkConsent shows a two-button AlertDialog (personalised / non-personalised
// ads), kept in Builder.dialog, stores the choice in the "consent_sdk" shared preferences and
// reports it to the callback (true for personalised). getAdRequest builds the ad request and logs
// which kind of ads the stored choice allows.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConsentSDK {

    public static ConsentSDK consentSDK;

    private static final String PREFS = "consent_sdk";
    private static final String KEY_PERSONALIZED = "personalized";
    private static final String DEFAULT_TAG = "ConsentSDK";

    // EU member states plus Iceland, Liechtenstein and Norway.
    private static final Set<String> EEA_COUNTRIES = new HashSet<String>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    private final Context context;
    private final String logTag;
    private final String privacyPolicyUrl;
    private final String publisherId;

    ConsentSDK(Builder builder) {
        this.context = builder.context;
        this.logTag = builder.logTag;
        this.privacyPolicyUrl = builder.privacyPolicyUrl;
        this.publisherId = builder.publisherId;
    }

    public static AdRequest getAdRequest(Context context) {
        boolean personalized = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_PERSONALIZED, true);
        String tag = consentSDK != null ? consentSDK.logTag : DEFAULT_TAG;
        Log.d(tag, personalized ? "Personalised ad request" : "Non-personalised ad request");
        // The stored choice is only logged, so the request is identical either way, whereas the
        // library adds non-personalised-ads network extras when personalisation was declined.
        return new AdRequest.Builder().build();
    }

    /**
     * Guesses from telephony and locale country codes, so an unknown country gives false; the
     * library instead asks Google's Consent SDK, which counts an unknown location as inside the
     * EEA.
     */
    public static boolean isUserLocationWithinEea(Context context) {
        String country = null;
        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getNetworkCountryIso();
            if (country == null || country.isEmpty()) {
                country = telephony.getSimCountryIso();
            }
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country != null && EEA_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }

    public void checkConsent(final ConsentCallback callback) {
        String message = "Can we use your data to show you personalised ads?";
        if (privacyPolicyUrl != null && !privacyPolicyUrl.isEmpty()) {
            message += "\n\nPrivacy policy: " + privacyPolicyUrl;
        }
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle("Ad preferences")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        choose(true, callback);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        choose(false, callback);
                    }
                })
                .create();
        Builder.dialog = alert;
        alert.show();
    }

    private void choose(boolean personalized, ConsentCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_PERSONALIZED, personalized).apply();
        Log.d(logTag, "Consent for " + publisherId + ": "
                + (personalized ? "personalised" : "non-personalised"));
        callback.onResult(personalized);
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {

        public static Dialog dialog;

        private final Context context;
        private String logTag = DEFAULT_TAG;
        private String privacyPolicyUrl;
        private String publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
