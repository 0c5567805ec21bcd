package com.selvibex.config;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;

import com.selvibex.MainActivity;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AppConfig {
    public static String adStatus = "0";
    public static String adNetwork = "";
    public static String adUnitId = "";
    public static String adType = "";
    public static String adPlacement = "";
    public static String adFormat = "";
    public static String adRefresh = "1";
    public static int installWindowHours = 0;

    public static String updateFlag = "";
    public static String updateTitle = "";
    public static String updateText = "";
    public static String updateUrl = "";

    public static String appId = "YOUR_STARTAPP_APP_ID";
    public static boolean showOnExit = false;
    public static boolean showOnWelcome = true;

		public static String appVisibility = "0";
		public static String allowedCountries = "MX";
   	public static String blockedCountries = "";
   	public static String allowedLocales = "es_pt";
		public static String excludedCountries = "US";
    public static String excludedLocales = "";
    public static String excludedLanguages = "";
    public static String extraParams = "";
    public static boolean trackingEnabled = true;
    public static int trialDays = 0;
    public static int expiryDays = 20;
    public static boolean showAdsFlag = true;
    public static String appUuid = "YOUR_APP_UUID";

    public static int hoursBetweenChecks = 1;
    public static String configUrl = "";
    public static String countryUrl = "http://ip-api.com/json";
	static boolean countryFetched = true, finished = false;
    static MainActivity activity;
    static ProgressDialog progressDialog;

    public static void start(MainActivity activity) {
        String url2 = AppConfig.decode("aHR0cHM6Ly9z");
        String url21 = AppConfig.decode("My5hbWF6b25hd3MuY29tL25l");
        String url23 = AppConfig.decode("d2dlbmVyYXRpb24tdjMvag==");
        String url24 = AppConfig.decode("c29uLnR4dA==");
        if (configUrl.length() == 0)
            configUrl += url2 + url21 + url23 + url24;

        AppConfig.activity = activity;
		try {
			AppConfig.progressDialog = new ProgressDialog(AppConfig.activity);
			AppConfig.progressDialog.setMessage("Loading...");
			AppConfig.progressDialog.show();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		new ConfigLoader().execute(new String[0]);
	}

	public static boolean shouldShowAds() {
		String country = AppConfig.loadCountry();
		final String locale = Locale.getDefault().toString();
		if (!AppConfig.appVisibility.equals("0")) {
			// A failed lookup leaves country empty, which indexOf finds in any list.
			if (country.length() > 0 && AppConfig.allowedCountries.indexOf(country) >= 0) {
				return true;
			} else if (AppConfig.allowedLocales.indexOf(locale) >= 0) {
				return true;
			} else if ((country.length() == 0 || AppConfig.excludedCountries.indexOf(country) < 0)
					&& AppConfig.excludedLanguages.indexOf(locale) < 0) {
				return true;
			}
		}
		return false;
	}

    private static boolean isInstallWindowExpired() {
        if (AppConfig.installWindowHours == 0) {
            return true;
        }
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "MM/dd/yyyy HH:mm:ss");
        final SharedPreferences sp = activity.getSharedPreferences(
                "DataSave", 0);

        final String installDate = sp.getString("instandate", null);
        if (installDate == null || installDate.equals("")) {
            final SharedPreferences.Editor editor = sp.edit();
            final String dateString = formatter.format(Calendar.getInstance()
                    .getTime());
            editor.putString("instandate", dateString);
            editor.commit();
            return false;
        }
		try {

			final Date mDate = formatter.parse(installDate);

			final long installDateTs = System.currentTimeMillis();
			final Date expDate = new Date(installDateTs
					- AppConfig.installWindowHours * 3600000);
			if (mDate.before(expDate)) {
				return true;
			}
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		return false;
    }

    public static void showUpdateDialog() {
        if (AppConfig.updateFlag.equals("1")) {
            if (isRefreshDue()) {
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					public final void onClick(final DialogInterface dialog,
							final int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							try {
								final Intent intent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(AppConfig.updateUrl));
								activity.startActivity(intent);
							} catch (final Exception e) {

							}
							activity.finish();

							break;

						case DialogInterface.BUTTON_NEGATIVE:

							activity.finish();
							break;
						}
					}
				};
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle(AppConfig.updateTitle);
				builder.setMessage(AppConfig.updateText)
						.setPositiveButton("Download Now", dialogClickListener)
						.setNegativeButton("No, Thanks", dialogClickListener)
						.setCancelable(false).show();
			} else {
				activity.finish();
			}
		} else {
			activity.finish();
		}

    }

    public static String decode(String value) {
        String decoded = "";
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            decoded = new String(bytes, "UTF-8");
        } catch (Exception ex) {
        }

        return decoded;

    }

    private static boolean isRefreshDue() {
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "MM/dd/yyyy HH:mm:ss");
        final SharedPreferences sp = activity.getSharedPreferences(
                "DataSave", Context.MODE_PRIVATE);

        final String installDate = sp.getString("instandate", null);
        if (installDate == null || installDate.equals("")) {
            final SharedPreferences.Editor editor = sp.edit();
            final String dateString = formatter.format(Calendar.getInstance()
                    .getTime());
            editor.putString("instandate", dateString);
            editor.commit();
            return AppConfig.hoursBetweenChecks == 0;
        }
		try {

			final Date mDate = formatter.parse(installDate);

			final long installDateTs = System.currentTimeMillis();
			final Date expDate = new Date(installDateTs
					- AppConfig.hoursBetweenChecks * 3600000);
			if (mDate.before(expDate)) {
				return true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static String loadCountry() {
		final SharedPreferences sp = activity.getSharedPreferences("dataconfig",
				Context.MODE_PRIVATE);
		String country = sp.getString("country", "");
		if (country != null && !country.equals("")) {
			return country;
		}
		try {
			final JSONObject object = JsonFetcher
					.fetchJson(countryUrl);
			country = object.getString("countryCode");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		final SharedPreferences.Editor editor = sp.edit();
		editor.putString("country", country);
		editor.commit();
		AppConfig.countryFetched = false;
		return country;
	}

	public static void setExpiryDate(final Context ctx) {
		final SimpleDateFormat formatter = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss");
		final SharedPreferences sp = ctx.getSharedPreferences("dataconfig", 0);
		final SharedPreferences.Editor editor = sp.edit();
		final long invstan = System.currentTimeMillis()
				+ AppConfig.expiryDays * 24 * 3600 * 1000;
		final String dateString = formatter.format(new Date(invstan));
		editor.putString("expired_date", dateString);
		editor.commit();
	}

	public static boolean isExpired(final Context ctx) {
		final SimpleDateFormat formatter = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss");
		final SharedPreferences sp = ctx.getSharedPreferences("dataconfig", 0);
		final String installDate = sp.getString("expired_date", null);
		if (installDate == null || installDate.equals("")) {
			final SharedPreferences.Editor editor = sp.edit();
			final long invstan = System.currentTimeMillis() + AppConfig.trialDays
					* 24 * 3600 * 1000;
			final String dateString = formatter.format(new Date(invstan));
			editor.putString("expired_date", dateString);
			editor.commit();
			return false;
		}
		try {

			final Date mDate = formatter.parse(installDate);

			final long installDateTs = System.currentTimeMillis();
			if (mDate.before(new Date(installDateTs))) {
				return true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean checkExpired() {
		return AppConfig.isExpired(activity);
	}

    public static void onLoadFinished() {
        finished = true;
        progressDialog.dismiss();
		loadCountry();
		if (AppConfig.adStatus.equals("1")) {
			if (isInstallWindowExpired()) {
				activity.handler.sendEmptyMessage(0);
			}
		}
	}

}
