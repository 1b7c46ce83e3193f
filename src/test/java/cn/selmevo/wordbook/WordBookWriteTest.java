/*
 * Checks the 默写 screen of the 易错单词 book, whose rows show each meaning numbered, as 1. n. 电话. Three
 * answers are typed into the first three rows: one right, one misspelt as famly, and one with a
 * capital letter. After submitting, the result must show 无帮助结果 and family, and the 提交 button must
 * be gone.
 */
package cn.selmevo.wordbook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.self.WordBookListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WordBookWriteTest {

    @Test
    public void writesTheBookFromItsMeaningsAndShowsTheResult() {
        Screens.login(Screens.HISTORY_USER);
        Activity activity = AppStart.open(WordBookListViewFragment.class, new Bundle());
        Screens.waitForText(activity, "易错单词");
        Screens.tap(activity, "默写");
        Screens.waitForText(activity, "1. n. 电话");
        Screens.waitForText(activity, "3. v. 锻炼");

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        String[] inputs = {"telephone", "famly", "Exercise"};
        for (int n = 0; n < inputs.length; n++) {
            // Answer rows begin at adapter position 1, so input n goes to row n+1.
            // findViewHolderForAdapterPosition only returns rows that are laid out, which the
            // fixed screen size above allows for these three.
            EditText input = list.findViewHolderForAdapterPosition(n + 1).itemView.findViewById(R.id.inputAnswer);
            input.setText(inputs[n]);
        }
        Screens.tap(activity, "提交");
        Screens.waitForText(activity, "无帮助结果");
        Screens.waitForText(activity, "family");
        // Screens.find looks only at shown views, so null means the button is gone or hidden after
        // submitting.
        assertNull(Screens.find(activity.getWindow().getDecorView(), "提交"));
    }
}
