/*
 * Builds a QMUI dialog for adding a word to one of the user's word books. It shows a title, the
 * word and its meaning, and a spinner of book names, with one or two buttons. setMessage must run
 * before the dialog creates its content, since onCreateContent reads the stored fields and feeds
 * option to the spinner adapter. Button clicks go to the OnClickBottomListener, and the positive
 * click passes the spinner's current position so the caller can map it back to its own book list.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.selmevo.R;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class AddWordBookDialogBuilder extends QMUIDialogBuilder<AddWordBookDialogBuilder> {

    private TextView titleTv;
    private String title;
    private QMUIRoundButton positiveBn;
    private String positive;
    private QMUIRoundButton negtiveBn;
    private String negtive;
    private TextView meansView;
    private TextView wordView;
    private String means;
    private TextView meansViewLabel;
    private String word;
    private TextView wordViewLabel;
    /**
     * True when only one button label was given; the negative button is then hidden.
     */
    private boolean isSingle = false;
    public OnClickBottomListener onClickBottomListener;

    private List<String> option;
    private Spinner wordBookSpinner;


    private TextView wordBookSpinnerLabel;


    public AddWordBookDialogBuilder(Context context) {
        super(context);
    }

    public interface OnClickBottomListener {
        /**
         * position indexes the option list. Spinner returns -1 when nothing is selected, as with
         * an empty list.
         */
        void onPositiveClick(int position, QMUIDialog dialog);

        void onNegtiveClick(QMUIDialog dialog);
    }

    /**
     * With two or more labels, the first two become positive and negative and the rest are
     * ignored. One label makes the dialog single-button. An empty array throws on mButton[0].
     */
    public void setMessage(List<String> option, String title, String[] mButton, String word, String means) {
        this.option = option;
        this.title = title;
        if (mButton.length > 1) {
            this.positive = mButton[0];
            this.negtive = mButton[1];
            this.isSingle = false;
        } else {
            this.positive = mButton[0];
            this.isSingle = true;
        }
        this.word = word;
        this.means = means;
    }

    /**
     * Reads the live text of the meaning view rather than the means field, so it works only after
     * onCreateContent has run.
     */
    public String getMeans() {
        return meansView.getText().toString();
    }

    @Override
    protected View onCreateContent(QMUIDialog dialog, QMUIDialogView parent, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_word_to_wordbook, null);
        titleTv = view.findViewById(R.id.title_item);
        positiveBn = view.findViewById(R.id.yes_button);
        negtiveBn = view.findViewById(R.id.no_button);

        meansView = view.findViewById(R.id.means);
        wordView = view.findViewById(R.id.word);
        wordBookSpinner = view.findViewById(R.id.wordbook_id);


        meansViewLabel = view.findViewById(R.id.means_label);
        wordViewLabel = view.findViewById(R.id.word_label);
        wordBookSpinnerLabel = view.findViewById(R.id.wordbook_id_label);


        titleTv.setText(title);
        positiveBn.setText(positive);
        negtiveBn.setText(negtive);

        meansView.setText(means);
        wordView.setText(word);

        meansViewLabel.setText("词义");
        wordViewLabel.setText("单词");
        wordBookSpinnerLabel.setText("单词表");


        if (this.isSingle) {
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getBaseContext(), android.R.layout.simple_spinner_item, this.option);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wordBookSpinner.setAdapter(adapter);


        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    // Read at click time, so the item currently chosen in the spinner is the one
                    // reported.
                    int position = wordBookSpinner.getSelectedItemPosition();
                    // mDialog is the dialog field of the QMUI base builder, handed over so the
                    // listener can act on the open dialog.
                    onClickBottomListener.onPositiveClick(position, mDialog);
                }
            }
        });

        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick(mDialog);
                }
            }
        });

        return view;
    }

    public AddWordBookDialogBuilder setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Delegates unchanged. The title from setMessage appears in titleTv inside the content, apart
     * from any title set on the base builder.
     */
    @Override
    protected View onCreateTitle(QMUIDialog dialog, QMUIDialogView parent, Context context) {
        return super.onCreateTitle(dialog, parent, context);
    }
}
