/*
 * Checks word audio. After the paper opens, the test waits for a stored access token and records
 * every data source given to the shadow media player. It then taps the word name and expects the
 * played sources to include the speech URL built from that word, the device id and the token.
 */
package cn.selmevo.paper;

import android.app.Activity;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.util.BaiduSpeakerUtil;
import cn.selmevo.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Hearing a word: the Baidu token from its stand-in is stored and the speech URL goes to the player. */
@RunWith(RobolectricTestRunner.class)
public class SpeakTest {

    @Test
    public void theStoredTokenMakesTheSpeechUrlThePlayerGets() {
        Activity activity = Papers.openUnitPaper(Screens.HISTORY_USER);
        assertTrue(AppStart.idleUntil(() -> BaiduSpeakerUtil.getAccessToken(activity) != null, 5000));
        List<DataSource> played = new ArrayList<>();
        // The provider sees every source the player is set to and returns media info of 1000 ms
        // with no preparation delay, so playback can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });

        assertTrue(Papers.tapWord(activity.getWindow().getDecorView(), "name"));
        Screens.waitForText(activity, "n. 名字");
        // The expected URL is rebuilt with the same helper and the stored token, so the check
        // holds whatever the token's value is.
        String url = BaiduSpeakerUtil.getSpeakUrl("name", SystemUtil.getFullDeviceId(activity),
                BaiduSpeakerUtil.getAccessToken(activity));
        assertTrue(played.contains(DataSource.toDataSource(url)));
    }
}
