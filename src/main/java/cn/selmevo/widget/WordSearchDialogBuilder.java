/*
 * Dialog builder that shows a word and its meaning with a link for looking the word up online, and
 * plays its pronunciation from speakUrl. One of the setMessage overloads must be called first: it
 * stores the data and swaps in a fresh MediaPlayer. onCreateContent picks its branch by whether
 * wordInfo is set, wires the play button and calls playWhenPrepared. That method prepares the
 * player asynchronously, auto-plays it once ready and releases it on dismiss. wordPrepared is the
 * flag shared by those callbacks and the play buttons, and tapping the link hides the dialog and
 * posts a PaperMessage on the default EventBus.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.selmevo.R;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.WordInfoModel;

import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

import org.greenrobot.eventbus.EventBus;

public class WordSearchDialogBuilder extends QMUIDialogBuilder<WordSearchDialogBuilder> {
    //message
    private WordInfoModel wordInfo;
    /**
     * Word and its content text, set by the string overload and used when wordInfo is null.
     */
    private String content;
    private String word;
    private String speakUrl;
    /**
     * Player for the current speakUrl, replaced on every setMessage call and released by the
     * dismiss listener set in playWhenPrepared.
     */
    private MediaPlayer wordPlayer;
    /**
     * True only between onPrepared and dismissal or the next setMessage; the play buttons call
     * start() only while it is set.
     */
    private boolean wordPrepared;

    public WordSearchDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Each setMessage call releases wordPlayer and replaces it with a new MediaPlayer.
     */
    public WordSearchDialogBuilder setMessage(WordInfoModel wordInfo, String speakUrl) {
        this.wordInfo = wordInfo;
        this.speakUrl = speakUrl;
        if (wordPlayer != null) {
            wordPlayer.release();
        }
        wordPrepared = false;
        wordPlayer = new MediaPlayer();
        return this;
    }

    /**
     * The else branch of onCreateContent uses these values only while wordInfo is null.
     */
    public WordSearchDialogBuilder setMessage(String word, String content, String speakUrl) {
        this.word = word;
        this.content = content;
        this.speakUrl = speakUrl;
        if (wordPlayer != null) {
            wordPlayer.release();
        }
        wordPrepared = false;
        wordPlayer = new MediaPlayer();
        return this;
    }

    @Override
    protected View onCreateContent(QMUIDialog dialog, QMUIDialogView rootView, Context context) {
        // A non-null wordInfo takes precedence, even if the string overload was also called.
        if (wordInfo != null) {
            View baseRootView = LayoutInflater.from(context).inflate(R.layout.dialog_view_word_search, null);
            TextView wordTv = baseRootView.findViewById(R.id.word_item);
            wordTv.setText(wordInfo.getWord());
            QMUIRadiusImageView2 wordPlay = baseRootView.findViewById(R.id.play_word);
            wordPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the field at click time and replays the same player.
                    // A tap before onPrepared is ignored: the auto-play there covers it, and
                    // start() now would put the player in Error.
                    if (wordPrepared) {
                        wordPlayer.start();
                    }
                }
            });
            TextView tv = baseRootView.findViewById(R.id.means_item);

            // The word is passed as the lookup term and getMeans() as the displayed text, so the
            // link searches the word.
            tv.setText(generateMeansContent(wordInfo.getWord(), wordInfo.getMeans()));
            // LinkMovementMethod makes the trailing online-lookup span respond to taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            playWhenPrepared(dialog);

            return baseRootView;
        } else {
            View baseRootView = LayoutInflater.from(context).inflate(R.layout.dialog_view_word_search, null);

            TextView wordTv = baseRootView.findViewById(R.id.word_item);
            wordTv.setText(word);

            TextView tv = baseRootView.findViewById(R.id.means_item);
            // Here the link searches the word field, and content is the displayed text.
            tv.setText(generateSearchContent(content));
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            QMUIRadiusImageView2 wordPlay = baseRootView.findViewById(R.id.play_word);
            wordPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same guard as the other branch: taps are ignored until the player is
                    // prepared, and again after dismissal.
                    if (wordPrepared) {
                        wordPlayer.start();
                    }
                }
            });

            playWhenPrepared(dialog);

            return baseRootView;
        }
    }


    /**
     * prepareAsync() loads speakUrl without blocking the thread building the dialog; playback
     * starts once prepared. The player is released when the dialog is dismissed.
     */
    private void playWhenPrepared(QMUIDialog dialog) {
        // Held in a final local so the dismiss listener releases this player even if wordPlayer is
        // replaced later.
        final MediaPlayer player = wordPlayer;
        wordPrepared = false;
        // setOnDismissListener replaces any listener set on this dialog before; clearing the flag
        // after release stops the play buttons from calling start().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                wordPrepared = false;
                player.release();
            }
        });
        try {
            // setDataSource can throw for a bad source, or for a player that is not in the Idle
            // state; the catch only logs, and nothing plays.
            player.setDataSource(speakUrl); //设置数据源
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    wordPrepared = true;
                    mp.start();
                }
            });
            // prepareAsync returns at once, and onPrepared fires when the source is ready.
            player.prepareAsync(); //准备
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the title, four spaces and the link label; for example, title "abc" puts the label at
     * characters 7 to 11 of the result.
     */
    private SpannableStringBuilder generateSearchContent(String title) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(title);
        spannableStringBuilder.append("    ");
        //在线查词按钮
        SpannableString end = new SpannableString("在线查词");
        // Span offsets are relative to the label string itself, from 0 to its length, so they stay
        // correct after it is appended.
        end.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // hide() leaves the dialog undismissed, so the dismiss listener that releases the
                // player does not run at this point.
                mDialog.hide();
                // Posts the word field as the lookup term to subscribers of the default EventBus.
                EventBus.getDefault().post(PaperMessage.getInstance(1, word));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The super call applies the default link styling first; the colour and the
                // removed underline then override it.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FE6D4B"));
                ds.setUnderlineText(false);
            }
        }, 0, "在线查词".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(end);
        return spannableStringBuilder;
    }

    /**
     * Same layout as generateSearchContent but with eight spaces; content is the term sent on tap
     * and title is the displayed text.
     */
    private SpannableStringBuilder generateMeansContent(String content, String title) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(title);
        spannableStringBuilder.append("        ");
        //在线查词按钮
        SpannableString end = new SpannableString("在线查词");
        end.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mDialog.hide();
                // Posts the captured content parameter, which onCreateContent fills with the word.
                EventBus.getDefault().post(PaperMessage.getInstance(1, content));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FE6D4B"));
                ds.setUnderlineText(false);
            }
        }, 0, "在线查词".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(end);
        return spannableStringBuilder;
    }

    @Override
    protected View onCreateTitle(QMUIDialog dialog, QMUIDialogView rootView, Context context) {
        View titleView = super.onCreateTitle(dialog, rootView, context);
        // Bottom padding comes from the title style only on the string-overload path, when
        // wordInfo is null.
        if (titleView != null && wordInfo == null) {
            TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.QMUIDialogTitleTvCustomDef, R.attr.qmui_dialog_title_style, 0);
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = typedArray.getIndex(i);
                // Index 0 of the styleable is its first attribute; its dimension replaces the
                // bottom padding and falls back to the current value.
                if (attr == 0) {
                    titleView.setPadding(titleView.getPaddingLeft(),
                            titleView.getPaddingTop(),
                            titleView.getPaddingRight(),
                            typedArray.getDimensionPixelSize(attr, titleView.getPaddingBottom()));
                }
            }
            // A pooled TypedArray must be recycled after reading.
            typedArray.recycle();
        }
        return titleView;
    }

    /**
     * Static helper that styles a message TextView through QMUIResHelper; when
     * changeMovementMethod is false, it also sets the top padding from the styleable's first
     * attribute.
     */
    public static void assignMessageTvWithAttr(TextView messageTv, boolean changeMovementMethod, int attr) {
        QMUIResHelper.assignTextViewWithAttr(messageTv, attr);

        if (!changeMovementMethod) {
            TypedArray typedArray = messageTv.getContext()
                    .obtainStyledAttributes(null, R.styleable.QMUIDialogMessageTvCustomDef, attr, 0);
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attrMessage = typedArray.getIndex(i);
                if (attrMessage == 0) {
                    messageTv.setPadding(messageTv.getPaddingLeft(),
                            typedArray.getDimensionPixelSize(attrMessage, messageTv.getPaddingTop()),
                            messageTv.getPaddingRight(),
                            messageTv.getPaddingBottom());
                }
            }
            typedArray.recycle();
        }
    }
}
