package cn.selmevo.util;

import android.content.Context;
import android.net.Uri;

import cn.selmevo.manager.PreferenceManager;

/**
 * Baidu text-to-speech. The callers fetch the token with SpeakService.getBaiduAccessToken and
 * store it with PreferenceManager.setBaiduAuthInfo (expiry in epoch seconds); this class reads it
 * back and builds the speech URL that MediaPlayer plays.
 */
public class BaiduSpeakerUtil {

    private static final String SPEAK_URL = "http://tsn.baidu.com/text2audio";

    /**
     * The stored token while it is still valid, else null (the caller then fetches a new one).
     */
    public static String getAccessToken(Context context) {
        return PreferenceManager.getInstance(context).getAccessToken(System.currentTimeMillis() / 1000);
    }

    /**
     * MP3 of the text in Baidu's standard voice; tex is URL-encoded twice, as Baidu asks. cuid
     * identifies the device to Baidu.
     */
    public static String getSpeakUrl(String text, String cuid, String token) {
        return Uri.parse(SPEAK_URL).buildUpon()
                .appendQueryParameter("tex", Uri.encode(text))
                .appendQueryParameter("lan", "zh")
                .appendQueryParameter("ctp", "1")
                .appendQueryParameter("cuid", cuid)
                .appendQueryParameter("tok", token)
                .appendQueryParameter("per", "0")
                .appendQueryParameter("spd", "5")
                .appendQueryParameter("pit", "5")
                .appendQueryParameter("vol", "5")
                .appendQueryParameter("aue", "3")
                .build()
                .toString();
    }
}
