package app.constants;

/**
 * App-wide settings and preference keys. The non-final fields hold the defaults until
 * AppController.applyRemoteConfig copies the remote config values over them.
 */
public class AppConstants {

    // Logging switches
    public static boolean verboseLogging = false;
    public static boolean debugMode = false;

    // Feature flags read by the screens
    public static boolean featureEnabled = false;
    public static boolean featureFlag = false;
    public static boolean featureFlagB = false;
    public static boolean appNameFlag = false;
    public static boolean isCracked = false;

    // Addresses: the docs pages and the Picasa album feed
    public static String baseUrl = "http://203.0.113.10/docs/";
    public static String defaultPage = "index.html";
    public static String picasaFeedHost = "https://picasaweb.google.com";

    // Docs pages (remote config)
    public static String announcementsPage = "announcements.html";
    public static String announcementsProPage = "announcements_pro.html";
    public static String splashAnnouncementsPage = "splash_screen_announcements.html";
    public static String changeLogPage = "change_log.html";
    public static String changeLogDarkPage = "change_log_dark.html";
    public static String creditsPage = "credits.html";
    public static String licensesPage = "licenses.html";
    public static String privacyPolicyPage = "privacy_policy.html";
    public static String trademarksPage = "trademarks.html";

    // Cloudinary catalogue (remote config)
    public static boolean switchToCloudinary = false;
    public static String cloudinaryFoldersUrl = "https://api.cloudinary.com/v1_1/_CLOUDINARY_CLOUD_NAME/folders";
    public static String cloudinaryResourcesUrl = "https://api.cloudinary.com/v1_1/_CLOUDINARY_CLOUD_NAME/resources/image/upload?context=true&max_results=500&prefix=";
    public static String cloudinaryApiKey = "";
    public static String cloudinaryApiSecret = "";
    public static String cloudinaryFolder = "";
    /** 1 picks a Cloudinary wallpaper's thumbnail1, any other value its thumbnail2. */
    public static long refreshIntervalDays = 1;

    // Full resolution URL rewrites (remote config)
    public static boolean useThumbnailUrlInSlider = false;
    public static boolean replaceTextInFullResolutionUrl = false;
    public static String cloudinaryUploadPath = "";
    public static String cloudinaryUploadPathAlt = "";
    public static boolean replaceExtensionInFullResolutionUrl = false;
    public static String wallpaperOriginalExtension = ".jpg";
    public static String imageExtensionWebp = ".webp";

    // Drawer sections (remote config)
    public static boolean stockRomWallpapersSection = true;
    public static boolean customRomWallpapersSection = true;
    public static boolean materialWallpapersSection = true;
    public static boolean goProSection = true;
    public static boolean tagsSection = true;
    public static boolean favouriteSection = true;
    public static boolean downloadSection = true;
    public static boolean widgetHistorySection = true;
    public static boolean muzeiHistorySection = true;
    public static boolean setWallHistorySection = true;
    public static boolean helpSection = true;
    public static boolean settingsSection = true;

    // The analytics agent takes one key per process: every init must pass this one
    public static final String analyticsApiKey = "YOUR_API_KEY";

    // Album list types, also the intent extras and fragment tags
    public static final String stockThemeKey = "STOCK";
    /**
     * Changing a value renames the extra and the fragment tag together, so senders and lookups
     * must use these constants.
     */
    public static final String customThemeKey = "CUSTOM";

    // Preference keys
    public static final String fcmRegIdKey = "FCM_REG_ID";
    public static final String appBuildVersionKey = "APP_VERSION_NAME";
    /**
     * DefaultIntro writes all four theme flags at once, true only for the chosen theme, so it
     * leaves at most one set.
     */
    public static final String lightThemeKey = "THEME_LIGHT";
    public static final String darkThemeKey = "THEME_DARK";
    public static final String minimalLightThemeKey = "THEME_MINIMAL_LIGHT";
    public static final String minimalDarkThemeKey = "THEME_MINIMAL_DARK";
    /**
     * DefaultIntro sets this to true after each theme choice.
     */
    public static final String appThemePreferenceKey = "APP_THEME_CHANGED";
    public static final String crackKey = "PRO_VERSION";
    public static final String disclaimerKey = "DISCLAIMER_FIRST_TIME";
    public static final String savedIndexKey = "WALLPAPER_SECTION_INDEX";
    // Which intro pages DefaultIntro opens with
    public static final String defaultSliderKey = "INTRO_DEFAULT";
    public static final String historySliderKey = "INTRO_HISTORY";
    public static final String widgetSliderKey = "INTRO_WIDGET";
    public static final String themesSliderKey = "INTRO_THEMES";
}
