package cn.selmevo.helper;

import android.content.Context;

import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.cache.DigitalPaperCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the half-done digital papers for the life of the process, keyed by paper id, and reads
 * the signed-in user's id.
 */
public class LoadingHelper {

    private static LoadingHelper sInstance;

    private Context context;

    private final Map<Integer, DigitalPaperCache> paperCaches = new HashMap<>();

    private LoadingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LoadingHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LoadingHelper(context);
        }
        return sInstance;
    }

    public void saveDigitalPaperCache(DigitalPaperCache digitalPaperCache) {
        paperCaches.put(digitalPaperCache.getPaperId(), digitalPaperCache);
    }

    /**
     * The saved paper, or null when none was saved for this id.
     */
    public DigitalPaperCache getDigitalPaperCache(Integer paperId) {
        return paperCaches.get(paperId);
    }

    public Integer getUserId() {
        return PreferenceManager.getInstance(context).getCurrentUserId();
    }
}
