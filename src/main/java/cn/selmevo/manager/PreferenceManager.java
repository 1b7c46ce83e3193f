/*
 * Stores app settings, login state, SMS-code data and half-done answer caches in several Android
 * SharedPreferences files, through one shared instance that is created on first use. Settings such
 * as version code, upgrade-check time, skin index and game mode go to the "system" file. Each user
 * is kept as fastjson text in the "user" file, keyed by their numeric id as a string, beside int
 * keys that name the current and last user. Reads of the current user, its tokens and login state
 * all resolve the current id first and then parse that id's JSON, so they return nothing until
 * saveCurrentUser has run. Some writers use apply, which writes to disk in the background; others
 * use commit, which blocks until the write finishes.
 */
package cn.selmevo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.selmevo.constant.SingleGameConstant;
import cn.selmevo.model.cache.ArticlePaperCache;
import cn.selmevo.model.cache.TopicCache;
import cn.selmevo.model.user.User;

import com.alibaba.fastjson.JSON;

/**
 * SharedPreferences管理器
 */
public class PreferenceManager {

    /**
     * Int keys in the "user" file holding the id of the signed-in user and of the last saved one;
     * saveCurrentUser sets both to the same id.
     */
    public final String KEY_CURRENT_USER_ID = "key_current_user_id";
    public final String KEY_LAST_USER_ID = "key_last_user_id";
    private static final String FILE_USER_NAME = "user";
    /**
     * Despite sitting with the user-file name, this is a key in the SMS_CODE_INFO file, and
     * MODE_SETTING_NAME below is a key in the "system" file.
     */
    private static final String SMS_CODE_NAME = "sms_code_temp";
    private static final String MODE_SETTING_NAME = "mode_setting";

    private static final String FILE_SYSTEM_NAME = "system";
    private static final String APP_VERSION_CODE = "app_version_code";
    /**
     * BAIDU_AUTH_INFO, LATEST_VERSION_INFO and SMS_CODE_INFO name files of their own rather than
     * keys; the book-version and SMS keys live in those files, while APP_VERSION_CODE and
     * APP_SKIN_INDEX are keys in the "system" file.
     */
    private static final String BAIDU_AUTH_INFO = "baidu_auth_info";
    private static final String APP_SKIN_INDEX = "app_skin_index";
    private static final String LATEST_VERSION_INFO = "latest_version_info";
    private static final String SINGLE_BOOK_VERSION = "single_book_version";
    private static final String DOUBLE_BOOK_VERSION = "double_book_version";
    private static final String SMS_CODE_INFO = "sms_code_info";
    private static final String SMS_CODE_MOBILE = "sms_code_mobile";

    /**
     * The upgrade-check time is a key in the "system" file; the two Baidu keys live in the
     * BAIDU_AUTH_INFO file.
     */
    private static final String UPGRADE_CHECK_TIME = "upgrade_check_time";
    private static final String BAIDU_AUTH_TOKEN = "baidu_auth_token";
    private static final String BAIDU_AUTH_TIME = "baidu_auth_time";
    /**
     * Half-done papers, both kinds, keyed by the caller's key (the paper id), so removeTopicCache
     * clears either.
     */
    private static final String FILE_PAPER_CACHE = "paper_cache";
    /**
     * Kept from the first getInstance call and used for every preferences lookup.
     */
    private Context context;

    private static PreferenceManager sQDPreferenceManager;
    private static final String TAG = "PreferenceManager";

    /**
     * Creates the instance on the first call without locking; only that first Context is kept, and
     * later arguments are ignored.
     */
    public static final PreferenceManager getInstance(Context context) {
        if (sQDPreferenceManager == null) {
            sQDPreferenceManager = new PreferenceManager(context);
        }

        return sQDPreferenceManager;
    }

    private PreferenceManager(Context context) {
        this.context = context;
    }

    // ============版本号============
    public void setAppVersionCode(int versionCode) {

        // Written with apply, so the in-memory value changes at once while the disk write finishes
        // in the background.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_SYSTEM_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(APP_VERSION_CODE).putInt(APP_VERSION_CODE, versionCode);
        editor.apply();
    }

    /**
     * 获取app版本号
     *
     * @return 版本号
     */
    public int getVersionCode() {

        // Returns 0 when no version was ever stored, the same value as
        // UpgradeManager.INVALIDATE_VERSION_CODE.
        SharedPreferences sdf = context.getSharedPreferences(FILE_SYSTEM_NAME, Context.MODE_PRIVATE);
        return sdf.getInt(APP_VERSION_CODE, 0);

    }

    // =========软件更新时间============
    public void setUpgradeCheckTime(Long upgradecheckTime) {

        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_SYSTEM_NAME, Context.MODE_PRIVATE).edit();
        // putLong unboxes the Long, so a null argument throws NullPointerException.
        editor.putLong(UPGRADE_CHECK_TIME, upgradecheckTime);
        editor.apply();

    }

    public Long getUpgradeCheckTime() {

        SharedPreferences sdf = context.getSharedPreferences(FILE_SYSTEM_NAME, Context.MODE_PRIVATE);
        // With nothing stored, the default is the current time in epoch seconds, so a first read
        // reports the current second rather than zero.
        return sdf.getLong(UPGRADE_CHECK_TIME, System.currentTimeMillis() / 1000L);

    }

    // =========百度授权 token============
    public void setBaiduAuthInfo(String baiduToken, Long baiduTokenTime) {
        // Token and time are written together in one commit, so a reader sees both values from
        // this call or neither.
        SharedPreferences.Editor editor = context.getSharedPreferences(BAIDU_AUTH_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(BAIDU_AUTH_TOKEN, baiduToken);
        editor.putLong(BAIDU_AUTH_TIME, baiduTokenTime);
        editor.commit();
    }

    /**
     * Returns the token only while the stored time exceeds now by more than 600, in whatever unit
     * the caller uses for both. For example, a stored 10000 with now 9000 gives 9400 > 9000 and
     * returns the token, while now 9500 gives null. With no stored time, the -1 default also
     * yields null; the comparison unboxes now, so a null now throws.
     */
    public String getAccessToken(Long now) {
        SharedPreferences sdf = context.getSharedPreferences(BAIDU_AUTH_INFO, Context.MODE_PRIVATE);
        Long authTime = sdf.getLong(BAIDU_AUTH_TIME, -1);
        if (authTime != -1 && (authTime - 600) > now) {
            return sdf.getString(BAIDU_AUTH_TOKEN, null);
        } else {
            return null;
        }
    }

    // =========词书版本号============

    public void setLatestSingleBookVersion(String latestVersion) {

        // Single and double book versions share the LATEST_VERSION_INFO file under separate keys,
        // and each is written by its own blocking commit.
        SharedPreferences.Editor editor = context.getSharedPreferences(LATEST_VERSION_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(SINGLE_BOOK_VERSION, latestVersion);
        editor.commit();
    }

    public void setLatestDoubleBookVersion(String latestVersion) {

        SharedPreferences.Editor editor = context.getSharedPreferences(LATEST_VERSION_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(DOUBLE_BOOK_VERSION, latestVersion);
        editor.commit();
    }

    /**
     * Both getters return an empty string until a version has been stored.
     */
    public String getLatestSingleBookVersion() {
        SharedPreferences sdf = context.getSharedPreferences(LATEST_VERSION_INFO, Context.MODE_PRIVATE);
        return sdf.getString(SINGLE_BOOK_VERSION, "");
    }

    public String getLatestDoubleBookVersion() {
        SharedPreferences sdf = context.getSharedPreferences(LATEST_VERSION_INFO, Context.MODE_PRIVATE);
        return sdf.getString(DOUBLE_BOOK_VERSION, "");
    }

    // =========皮肤============
    public void setSkinIndex(int skinIndex) {
        // Stores only the index; SkinManager.changeSkin calls this after applying the skin through
        // QMUI.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_SYSTEM_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(APP_SKIN_INDEX, skinIndex);
        editor.apply();
    }

    public int getSkinIndex() {
        SharedPreferences sdf = context.getSharedPreferences(FILE_SYSTEM_NAME, Context.MODE_PRIVATE);
        // Falls back to SkinManager.SKIN_GREEN when no skin has been chosen.
        return sdf.getInt(APP_SKIN_INDEX, SkinManager.SKIN_GREEN);
    }

    // =========登录信息============

    public void saveCurrentUser(User user) {
        // Uses two commits: the first points both the current and last id at this user, and the
        // second stores the user's fastjson text under the id as a string key. For example, id 42
        // sets both ids to 42 and stores the JSON under "42"; saving the same id again overwrites
        // that JSON.
        SharedPreferences sdf = context.getSharedPreferences(FILE_USER_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sdf.edit();
        editor.remove(KEY_LAST_USER_ID).putInt(KEY_LAST_USER_ID, user.getId());
        editor.remove(KEY_CURRENT_USER_ID).putInt(KEY_CURRENT_USER_ID, user.getId());
        editor.commit();

        String key = String.valueOf(user.getId());
        Log.i(TAG, "saveUser  key = user.getId() = " + user.getId());
        editor = sdf.edit();
        editor.remove(key).putString(key, JSON.toJSONString(user));
        editor.commit();

    }

    /**
     * 保存设置的模式
     */
    public void saveGameModeSetting(Integer mode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_SYSTEM_NAME, Context.MODE_PRIVATE).edit();
        // The Integer is unboxed by putInt, so null throws.
        editor.putInt(MODE_SETTING_NAME, mode);
        editor.commit();
    }

    /**
     * 获取设置的模式
     */
    public int getGameModeSetting() {
        SharedPreferences sdf = context.getSharedPreferences(FILE_SYSTEM_NAME, Context.MODE_PRIVATE);
        // Defaults to SingleGameConstant.QUICK_GAME_MODE when no mode was saved.
        return sdf.getInt(MODE_SETTING_NAME, SingleGameConstant.QUICK_GAME_MODE);
    }

    // =========   验证码登录     ============

    public void saveSmsCode(String code, String mobile) {
        // Code and mobile are stored as a pair in one commit, and removeSmsCode clears both keys
        // together.
        SharedPreferences.Editor editor = context.getSharedPreferences(SMS_CODE_INFO, Context.MODE_PRIVATE).edit();
        editor.putString(SMS_CODE_NAME, code);
        editor.putString(SMS_CODE_MOBILE, mobile);
        editor.commit();
    }

    public void removeSmsCode() {
        SharedPreferences sdf = context.getSharedPreferences(SMS_CODE_INFO, Context.MODE_PRIVATE);

        if (sdf == null) {
            Log.e(TAG, "removeSmsCode sdf == null  >> return;");
            return;
        }

        SharedPreferences.Editor editor = sdf.edit();
        editor.remove(SMS_CODE_NAME);
        editor.remove(SMS_CODE_MOBILE);
        editor.commit();
    }

    /**
     * Both getters return an empty string before any code is saved or after removeSmsCode has run.
     */
    public String getSmsCode() {
        SharedPreferences sdf = context.getSharedPreferences(SMS_CODE_INFO, Context.MODE_PRIVATE);
        return sdf.getString(SMS_CODE_NAME, "");
    }

    public String getSmsCodeMobile() {
        SharedPreferences sdf = context.getSharedPreferences(SMS_CODE_INFO, Context.MODE_PRIVATE);
        return sdf.getString(SMS_CODE_MOBILE, "");
    }

    public User getCurrentUser() {
        SharedPreferences sdf = context.getSharedPreferences(FILE_USER_NAME, Context.MODE_PRIVATE);

        if (sdf==null){
            return null;
        }

        // With no current id, the default 0 builds the key "0", and getString gives null unless a
        // user with id 0 was saved.
        int currentUserId = sdf.getInt(KEY_CURRENT_USER_ID, 0);

        String key = String.valueOf(currentUserId);
        return JSON.parseObject(sdf.getString(key, null), User.class);
    }

    /**
     * Token and refresh token come from the parsed current user; both getters return null when
     * there is none.
     */
    public String getToken() {
        User user = getCurrentUser();

        if (null == user) {
            return null;
        }

        return user.getToken();
    }

    public String getRefreshToken() {
        User user = getCurrentUser();

        if (null == user) {
            return null;
        }

        return user.getRefreshToken();
    }

    /**
     * Stores a refreshed token pair in the current user's JSON.
     */
    public void saveTokenInfo(String token, String refreshToken) {
        // Does nothing without a current user; otherwise it rewrites the whole user JSON through
        // saveCurrentUser, which also points the last-user id at this user again.
        User user = getCurrentUser();

        if (null == user) {
            return;
        }

        user.setToken(token);
        user.setRefreshToken(refreshToken);
        saveCurrentUser(user);
    }

    /**
     * Returns 0, not null, when no user was ever saved, and still returns the old id after
     * removeUser because that call leaves the id key in place.
     */
    public Integer getCurrentUserId() {
        SharedPreferences sdf = context.getSharedPreferences(FILE_USER_NAME, Context.MODE_PRIVATE);

        if (sdf==null){
            return null;
        }

        Integer currentUserId = sdf.getInt(KEY_CURRENT_USER_ID, 0);

        return currentUserId;
    }

    /**
     * Counts as logged in only with a nonzero current id whose JSON is present and non-empty;
     * after removeUser the JSON is gone, so this returns false even though the id keys remain.
     */
    public boolean isLogin() {

        SharedPreferences sdf = context.getSharedPreferences(FILE_USER_NAME, Context.MODE_PRIVATE);
        if (sdf==null){
            return false;
        }

        int currentUserId = sdf.getInt(KEY_CURRENT_USER_ID, 0);

        if (currentUserId == 0) {
            return false;
        }

        String key = String.valueOf(currentUserId);

        String userJson = sdf.getString(key, null);

        if (userJson == null || "".equals(userJson)) {
            return false;
        }

        return true;
    }

    /**
     * 最后登录的用户
     */
    public User getLastUser() {

        SharedPreferences sdf = context.getSharedPreferences(FILE_USER_NAME, Context.MODE_PRIVATE);

        if (sdf==null){
            return null;
        }

        // Reads the last-user id; in this class it is written only by saveCurrentUser together
        // with the current id, so the JSON found here is the one getCurrentUser would find.
        int currentUserId = sdf.getInt(KEY_LAST_USER_ID, 0);

        String key = String.valueOf(currentUserId);
        return JSON.parseObject(sdf.getString(key, null), User.class);
    }

    /**
     * Deletes only the current user's JSON; both id keys stay, so getCurrentUserId still reports
     * that id while isLogin and getCurrentUser report no user.
     */
    public void removeUser() {

        SharedPreferences sdf = context.getSharedPreferences(FILE_USER_NAME, Context.MODE_PRIVATE);

        if (sdf == null) {
            Log.e(TAG, "removeUser sdf == null  >> return;");
            return;
        }

        Integer currentUserId = sdf.getInt(KEY_CURRENT_USER_ID, 0);
        sdf.edit().remove(String.valueOf(currentUserId)).commit();
    }

    // =========答题缓存============

    public void savePaperCache(String key, TopicCache topicCache) {
        // Writes the TopicCache as fastjson text over any entry under the same key, with a
        // blocking commit.
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_PAPER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(key, JSON.toJSONString(topicCache));
        editor.commit();
    }

    public TopicCache getTopicCache(String key) {
        SharedPreferences sdf = context.getSharedPreferences(FILE_PAPER_CACHE, Context.MODE_PRIVATE);
        // Parses whatever is stored under the key as a TopicCache; with no entry, getString
        // supplies null.
        return JSON.parseObject(sdf.getString(key, null), TopicCache.class);
    }

    /**
     * Removes the entry whatever type was saved under the key, since topic and article caches
     * share this file.
     */
    public void removeTopicCache(String key) {
        SharedPreferences sdf = context.getSharedPreferences(FILE_PAPER_CACHE, Context.MODE_PRIVATE);
        sdf.edit().remove(key).commit();
    }

    /**
     * Shares the file and key space with savePaperCache, so a key holds one cache of either type,
     * whichever was written last.
     */
    public void saveArticlePaperCache(String key, ArticlePaperCache articlePaperCache) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_PAPER_CACHE, Context.MODE_PRIVATE).edit();
        editor.putString(key, JSON.toJSONString(articlePaperCache));
        editor.commit();
    }

    public ArticlePaperCache getArticlePaperCache(String key) {
        SharedPreferences sdf = context.getSharedPreferences(FILE_PAPER_CACHE, Context.MODE_PRIVATE);
        return JSON.parseObject(sdf.getString(key, null), ArticlePaperCache.class);
    }
}
