/*
 * One of the two setters fills the word, content and speakUrl fields before the dialog is created.
 * onCreateContent then copies them into the inflated layout and wires the play button. playWord
 * streams the URL through a new MediaPlayer on each tap.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.selmevo.R;
import cn.selmevo.model.topic.WordInfoModel;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

/**
 * Dialog showing a looked-up word: the word, its phonetic and meaning, and a button that plays
 * the pronunciation. A word the dictionary lacks shows the keyword with a hint instead.
 */
public class WordInfoDialog extends QMUIDialogBuilder<WordInfoDialog> {
    private String word;
    private String content;
    private String speakUrl;

    public WordInfoDialog(Context context) {
        super(context);
    }

    /**
     * 查不到释义时显示的内容
     */
    public WordInfoDialog setNotFoundContent(String word, String content, String speakUrl) {
        this.word = word;
        this.content = content;
        this.speakUrl = speakUrl;
        return this;
    }

    /**
     * 单词、音标和释义
     */
    public WordInfoDialog setWordContent(WordInfoModel wordInfo, String speakUrl) {
        // With a phonetic, the heading is the word, two spaces, then the phonetic, e.g. "apple
        // /ˈæpl/"; a null phonetic shows only the word.
        this.word = wordInfo.getSound() == null ? wordInfo.getWord() : wordInfo.getWord() + "  " + wordInfo.getSound();
        this.content = wordInfo.getMeans();
        this.speakUrl = speakUrl;
        return this;
    }

    @Override
    protected View onCreateContent(QMUIDialog dialog, QMUIDialogView rootView, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_view_word_search, null);
        ((TextView) view.findViewById(R.id.word_item)).setText(word);
        ((TextView) view.findViewById(R.id.means_item)).setText(content);
        view.findViewById(R.id.play_word).setOnClickListener(v -> playWord());
        return view;
    }

    /**
     * 播放读音，放完即释放
     */
    private void playWord() {
        // Without a URL, tapping the button does nothing.
        if (speakUrl == null || speakUrl.isEmpty()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(speakUrl);
            // prepareAsync returns at once, so playback starts from the prepared callback. The
            // player releases itself when the sound ends, so no reference to it is kept.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }
    }
}
