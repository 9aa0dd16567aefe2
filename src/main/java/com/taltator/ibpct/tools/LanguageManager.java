/*
 * Keeps the app's chosen language in static state and applies it to Android resources and
 * contexts. initAppLanguage must run first: it records the Resources used later, the stored
 * language, country and follow-system flag, and it enables replaceLanguage and
 * updateApplicationLanguage, which otherwise return without change. setLanguage applies and
 * persists an explicit choice and turns following the system off. resetAutoSystemLanguage clears
 * the stored choice and turns following the system on. Both persist through the AppConfig row of
 * the app database.
 */
package com.taltator.ibpct.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.taltator.ibpct.model.room.AppDatabase;
import com.taltator.ibpct.model.room.AppDatabaseIml;
import com.taltator.ibpct.model.room.entity.AppConfig;

import java.util.Locale;

public class LanguageManager {

    private static final String TAG = "LanguageManager";
    /**
     * Stored flag value that means the language follows the system; any other value means a fixed
     * choice.
     */
    private static final int AUTO_LANGUAGE_WITH_SYSTEM_VALUE = 1;

    private static Resources resources;
    private static int currentAutoWithSystem = AUTO_LANGUAGE_WITH_SYSTEM_VALUE;
    private static String currentLanguage = "";
    private static String currentCountry = "";
    /**
     * Set only by initAppLanguage, and it guards replaceLanguage and updateApplicationLanguage.
     */
    private static boolean isNeedSwitchLanguage = false;

    // 初始化app当前语言
    public static void initAppLanguage(Context context, String currLanguage, String currCountry, int currAutoWithSystem) {
        isNeedSwitchLanguage = true;
        currentLanguage = currLanguage;
        currentCountry = currCountry;
        currentAutoWithSystem = currAutoWithSystem;

        // 希伯来语的旧代码iw统一转成he
        if (TextUtils.equals(currLanguage, "iw")) {
            currentLanguage = "he";
        }

        log("init currentLanguage = " + currentLanguage + " , currentCountry = " + currentCountry );

        resources = context.getResources();
        // With no saved language, the system locale is only recorded, not applied. currentLanguage
        // then stops being empty, so isAutoSystemLanguage relies on the flag passed in.
        if (TextUtils.isEmpty(currentLanguage)) {
            Locale systemLocale = getSystemLocale();
            if (systemLocale != null) {
                log("init System locale language = " + systemLocale.getLanguage() + " , country = " + systemLocale.getCountry());
                currentLanguage = systemLocale.getLanguage();
                currentCountry = systemLocale.getCountry();
            } else {
                log("init System local is null");
            }
        } else {
            log("init update save language");
            Locale appLocale = new Locale(currentLanguage, currentCountry);
            changeLanguage(resources, appLocale);
        }

    }

    // 重置为跟随系统语言
    public static void resetAutoSystemLanguage() {
        // Only state and storage change here. Resources keep their locale until replaceLanguage or
        // updateApplicationLanguage runs, and those then see an empty language and use the system
        // locale.
        autoSystemLanguage(true);
    }

    // 手动设置语言并保存
    public static void setLanguage(String language, String country) {
        log("setLanguage language = " + language);
        // A null or empty language is ignored and nothing is saved.
        if (!TextUtils.isEmpty(language)) {
            // Resources change only when the language or country differs, but the choice is saved
            // either way, which also turns following the system off. Before initAppLanguage the
            // captured Resources are null, so changeLanguage does nothing.
            if (!TextUtils.equals(language, currentLanguage) || !TextUtils.equals(currentCountry, country)) {
                if (country == null) {
                    country = "";
                }

                currentLanguage = language;
                currentCountry = country;

                changeLanguage(resources, new Locale(language, country));
            }

            saveLanguage(language, country);
        }
    }

    public static String getDefaultLanguage() {
        return getSystemLocale().getLanguage();
    }

    // 获取当前的本地
    public static Locale getAppLocal() {
        // For example, after setLanguage("fr", "FR") the flag is 0 and this returns fr_FR, while
        // after resetAutoSystemLanguage it returns the system locale.
        if (isAutoSystemLanguage()) {
            return getSystemLocale();
        } else {
            return new Locale(currentLanguage, currentCountry);
        }
    }

    public static Locale getSystemLocale() {
        Locale sysLocale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the first entry of the system's preferred list is used, and earlier
            // versions use the process default locale.
            sysLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            sysLocale = Locale.getDefault();
        }
        return sysLocale;
    }

    public static boolean needSwitchLanguage() {
        return isNeedSwitchLanguage;
    }

    ///////////////////////////////////////////////App的语言切换相关////////////////////////////////////////////////////////////////

    public static Context replaceLanguage(Context context) {
        // Before initAppLanguage the context is returned unchanged.
        if (!isNeedSwitchLanguage) {
            return context;
        }

        Configuration configuration = context.getResources().getConfiguration();

        //使用初始化时记录的resources中的当前语言
        Locale oldLocale = resources.getConfiguration().locale;

        // If building the locale throws, for instance because a null country reached
        // initAppLanguage, the locale stays the one held by the Resources recorded at init.
        Locale locale = oldLocale;
        try {
            if (!TextUtils.isEmpty(currentLanguage)) {
                locale = new Locale(currentLanguage, currentCountry);
            } else {
                locale = getAppLocal();
            }
        } catch (Exception e) {
        }

        //7.0及以上使用setLocales
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
        }

        log("replaceLanguage currentLanguage = " + currentLanguage);
        // createConfigurationContext builds a new Context with this configuration, so callers must
        // use the returned one.
        return context.createConfigurationContext(configuration);

    }

    public static void updateApplicationLanguage(Resources res) {
        setLanguage(res);
    }

    private static void setLanguage(Resources res) {
        // Skipped before initAppLanguage or when there are no resources.
        if (!isNeedSwitchLanguage || res == null) {
            return;
        }

        //获取配置的本地语言的对象
        Locale newLocal = null;
        if (!TextUtils.isEmpty(currentLanguage)) {
            try {
                // A null country makes this throw; the error is logged and newLocal stays null, so
                // the resources are left unchanged.
                newLocal = new Locale(currentLanguage, currentCountry);
            } catch (Exception e) {
                KLog.e("LanguageManager use sharedPreference language failed, will use default language");
            }
        } else {
            // An empty language always counts as following the system, so this yields the system
            // locale.
            newLocal = getAppLocal();
        }

        if (newLocal != null) {
            changeLanguage(res, newLocal);
        }
    }

    private static void changeLanguage(Resources resources, Locale newLocal) {
        if(resources == null) {
            return;
        }

        if (newLocal == null) {
            return;
        }

        Configuration configuration = resources.getConfiguration();

        if(configuration == null){
            KLog.e("LanguageManager configuration is null");
            return;
        }

        //判断当前使用的语言和需要使用的语言是不是相同的
        if (!configuration.locale.equals(newLocal)) {
            // An equal locale skips updateConfiguration. Otherwise both the legacy field and
            // setLocale are written, so code reading either one sees the new locale.
            configuration.locale = newLocal;
            configuration.setLocale(newLocal);
            //更新资源配置以应用新语言
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /**
     * 保存当前正在使用的语言
     */
    private static void saveLanguage(String language, String country) {
        // Nulls are stored as empty strings, so neither memory nor storage holds null after this.
        if (language == null) {
            language = "";
        }

        if (country == null) {
            country = "";
        }

        currentLanguage = language;
        currentCountry = country;

        log("saveLanguage language = " + language + " , country = " + country);


        AppDatabaseIml appDatabaseIml = AppDatabaseIml.getInstance();
        AppDatabase appDatabase = appDatabaseIml.getAppDatabase();
        // Starts from the stored config row when one exists, so only the language fields change in
        // it.
        AppConfig appConfig = appDatabase.appConfigDao().query2();
        if (appConfig == null) {
            appConfig = new AppConfig();
        }

        appConfig.setAppLanguage(language);
        appConfig.setAppCountry(country);

        appDatabase.appConfigDao().insert(appConfig);

        // Saving an explicit language always switches following the system off, which reads and
        // writes the config row a second time.
        autoSystemLanguage(false);
    }

    // 设置语言是否自动跟随系统
    private static void autoSystemLanguage(boolean value) {
        AppDatabaseIml appDatabaseIml = AppDatabaseIml.getInstance();
        AppDatabase appDatabase = appDatabaseIml.getAppDatabase();
        AppConfig appConfig = appDatabase.appConfigDao().query2();
        if (appConfig == null) {
            appConfig = new AppConfig();
        }

        // Stored as 1 or 0, where 1 matches AUTO_LANGUAGE_WITH_SYSTEM_VALUE.
        appConfig.setLanguageFollowSystem(value ? 1 : 0);

        if (value) {
            // Following the system clears the explicit choice both in memory and in storage, so
            // getAppLocal reports the system locale.
            currentLanguage = "";
            currentCountry = "";
            currentAutoWithSystem = AUTO_LANGUAGE_WITH_SYSTEM_VALUE;

            appConfig.setAppLanguage("");
            appConfig.setAppCountry("");
        } else {
            currentAutoWithSystem = 0;
        }

        appDatabase.appConfigDao().insert(appConfig);
    }

    public static boolean isAutoSystemLanguage() {
        boolean value = false;
        // Either the flag or an empty language means following the system. For example, flag 0
        // with "de" gives false, and flag 1 with "de" gives true.
        if (currentAutoWithSystem == AUTO_LANGUAGE_WITH_SYSTEM_VALUE || TextUtils.isEmpty(currentLanguage)) {
            value = true;
        }

        return value;
    }

    private static void log(String message) {
        KLog.d(TAG + " " + message);
    }

}
