package com.selvibex.config;

import android.os.AsyncTask;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfigLoader extends AsyncTask {

    String configUrl;
    JSONArray dataArray = null;

    ConfigLoader() {
        configUrl = AppConfig.configUrl;
    }

    protected final void onPreExecute() {
    }

    protected final Object doInBackground(Object[] params) {
        return loadConfig();
    }

    protected final void onPostExecute(Object o) {
    }

    private String loadConfig() {
        try {
            JSONObject obj = null;

            try {
                obj = JsonFetcher.fetchJson(configUrl);

                // update config
                try {
                    AppConfig.updateFlag = obj.getString("cmore_app");
                    AppConfig.updateTitle = obj.getString("cmore_title");
                    AppConfig.updateText = obj.getString("cmore_text");
                    AppConfig.updateUrl = obj.getString("cmore_url");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // update refresh frequency
            try {
                AppConfig.hoursBetweenChecks = Integer
                        .parseInt(obj.getString("cmore_after"));
            } catch (Exception e1) {
            }

            try {
					AppConfig.adStatus = obj.getString(decode(""));
					AppConfig.adNetwork = obj.getString(decode(""));
					AppConfig.adUnitId = obj.getString(decode(""));
					AppConfig.adType = obj.getString(decode(""));
					AppConfig.adPlacement = obj.getString(decode(""));
					AppConfig.adFormat = obj.getString(decode(""));
					AppConfig.adRefresh = obj.getString(decode(""));
					final String installHours = obj.getString(decode(""));

                try {
                    AppConfig.installWindowHours = Integer.parseInt(installHours);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
				try {
					AppConfig.appVisibility = obj.getString(decode(""));
					AppConfig.excludedCountries = obj.getString(decode(""));
					AppConfig.excludedLocales = obj.getString(decode(""));
					AppConfig.excludedLanguages = obj.getString(decode(""));
					AppConfig.allowedCountries = obj.getString(decode(""));
					AppConfig.blockedCountries = obj.getString(decode(""));
					AppConfig.allowedLocales = obj.getString(decode(""));
					AppConfig.trackingEnabled = obj.getBoolean(decode(""));
					AppConfig.trialDays = obj.getInt(decode(""));
					AppConfig.expiryDays = obj.getInt(decode(""));
					AppConfig.showAdsFlag = obj.getBoolean(decode(""));
					AppConfig.appUuid = obj.getString(decode(""));

                AppConfig.appId = obj.getString("startapp_id");
                AppConfig.showOnExit = obj.getBoolean("start_show_on_exit");
                AppConfig.showOnWelcome = obj.getBoolean("start_show_on_welcome");

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            return null;
        } finally {
            AppConfig.onLoadFinished();
        }
    }

    private static String decode(String value) {
        String decoded = "";
        try {
            byte[] bytes = Base64.decode(value, Base64.DEFAULT);
            decoded = new String(bytes, "UTF-8");
        } catch (Exception ex) {
        }

        return decoded;

    }

}
