/*
 * Fills SpeechRecognizerFragment's seventeen view fields from the inflated layout by resource id
 * and keeps the fragment so unbind can undo it. Construction and unbind must pair one to one:
 * unbind nulls every bound field and forgets the fragment, and a second call throws. Each lookup
 * throws an IllegalStateException naming the field when its id is missing or the view is of
 * another type.
 */
package cn.selmevo.fragment.contest;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.selmevo.R;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public class SpeechRecognizerFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and the first unbind; null means the fields have already been
     * cleared.
     */
    private SpeechRecognizerFragment target;

    public SpeechRecognizerFragment_ViewBinding(SpeechRecognizerFragment target, View source) {
        this.target = target;

        // Assignments run in order, so a lookup that throws leaves earlier fields bound and later
        // ones unset.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.confirmSpeechButton = Utils.findRequiredViewAsType(source, R.id.btn_speech_confirm, "field 'confirmSpeechButton'", Button.class);
        target.startDialogButton = Utils.findRequiredViewAsType(source, R.id.start_dialog, "field 'startDialogButton'", Button.class);
        target.startRecordButton = Utils.findRequiredViewAsType(source, R.id.btn_start_record, "field 'startRecordButton'", Button.class);
        target.stopRecordButton = Utils.findRequiredViewAsType(source, R.id.btn_stop_record, "field 'stopRecordButton'", Button.class);
        // Bound as an EditText, so the layout view with this id must be editable text, not a plain
        // TextView.
        target.resultView = Utils.findRequiredViewAsType(source, R.id.txtResult, "field 'resultView'", EditText.class);
        target.topicText = Utils.findRequiredViewAsType(source, R.id.topic, "field 'topicText'", TextView.class);
        target.finishText = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finishText'", TextView.class);
        target.lastTime = Utils.findRequiredViewAsType(source, R.id.last_use, "field 'lastTime'", TextView.class);
        target.answerScroll = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answerScroll'", ScrollView.class);
        target.answerText = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answerText'", TextView.class);
        target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
        // The layout view must be the QMUI span touch-fix text view, not an ordinary TextView.
        target.rolesText = Utils.findRequiredViewAsType(source, R.id.roles, "field 'rolesText'", QMUISpanTouchFixTextView.class);
        target.hintButton = Utils.findRequiredViewAsType(source, R.id.btn_hint, "field 'hintButton'", Button.class);
        target.closeArticleButton = Utils.findRequiredViewAsType(source, R.id.btn_close_article, "field 'closeArticleButton'", Button.class);
        target.showArticleButton = Utils.findRequiredViewAsType(source, R.id.btn_show_article, "field 'showArticleButton'", Button.class);
        // The layout view must be an IjkVideoView or the lookup fails.
        target.wordIJKPlayer = Utils.findRequiredViewAsType(source, R.id.word_play, "field 'wordIJKPlayer'", IjkVideoView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the fragment's fields are reset.
        SpeechRecognizerFragment target = this.target;
        // Guards a repeated unbind, which would otherwise silently run again on nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field stops the fragment holding views whose layout has gone.
        target.mTopBar = null;
        target.confirmSpeechButton = null;
        target.startDialogButton = null;
        target.startRecordButton = null;
        target.stopRecordButton = null;
        target.resultView = null;
        target.topicText = null;
        target.finishText = null;
        target.lastTime = null;
        target.answerScroll = null;
        target.answerText = null;
        target.timer = null;
        target.rolesText = null;
        target.hintButton = null;
        target.closeArticleButton = null;
        target.showArticleButton = null;
        target.wordIJKPlayer = null;
    }
}
