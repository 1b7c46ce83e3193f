/*
 * Checks the word book list as the history user, which must show 易错单词 and 期末复习. Confirming the
 * 新建单词本 dialog with no name must show 请输入单词表名称. Once a name is typed into the same dialog,
 * confirming again must add 课外阅读 to the list.
 */
package cn.selmevo.wordbook;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import cn.selmevo.AppStart;
import cn.selmevo.Screens;
import cn.selmevo.fragment.self.WordBookListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WordBookListTest {

    @Test
    public void listsTheBooksAndCreatesOneButNotWithoutAName() {
        Screens.login(Screens.HISTORY_USER);
        Activity activity = AppStart.open(WordBookListViewFragment.class, new Bundle());
        Screens.waitForText(activity, "易错单词");
        Screens.waitForText(activity, "期末复习");

        Screens.tap(activity, "新建单词本");
        // The same dialog is used for both confirms, so its views must still be shown after the
        // first, empty one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.find(dialog.getWindow().getDecorView(), "确定").performClick();
        Screens.waitForText(activity, "请输入单词表名称");

        // The name field is the first shown EditText in the dialog.
        EditText name = WordBookTests.first(dialog.getWindow().getDecorView(), EditText.class);
        name.setText("课外阅读");
        Screens.find(dialog.getWindow().getDecorView(), "确定").performClick();
        Screens.waitForText(activity, "课外阅读");
    }
}
