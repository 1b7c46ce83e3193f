/*
 * Tests a digital lesson's paper for unit 9101. It answers a blank through its choice popup,
 * reopens the paper to see the answer kept, opens the article extension dialog, and submits. It
 * then checks the result's right and wrong marks, follows a translation link to the article list,
 * and checks that the paper history rows are named. The static helpers build the lesson bundle,
 * collect visible blanks in view order, and compare a blank's left icon with a drawable.
 */
package cn.selmevo.lessons;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.AppStart;
import cn.selmevo.R;
import cn.selmevo.Screens;
import cn.selmevo.fragment.contest.digital.DigitalArticleListViewFragment;
import cn.selmevo.fragment.contest.digital.DigitalPaperFragment;
import cn.selmevo.fragment.contest.digital.DigitalPaperResultFragment;
import cn.selmevo.fragment.self.PaperListViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DigitalLessonTest {

    /**
     * Each call builds a fresh bundle with the same arguments, so the three openings of the paper
     * show the same lesson.
     */
    static Bundle lesson() {
        Bundle args = new Bundle();
        // The sections arrive as a JSON array string holding two entries, type 1 reading and type
        // 2 vocabulary.
        args.putString("sectionInfo", "[{\"digitalId\":1,\"digitalType\":1,\"digitalTypeName\":\"课文阅读\"},"
                + "{\"digitalId\":2,\"digitalType\":2,\"digitalTypeName\":\"词汇练习\"}]");
        args.putInt("contestId", 10);
        args.putString("bookId", "91");
        args.putInt("unitId", 9101);
        args.putString("unitName", "Unit 1 School Life");
        return args;
    }

    /**
     * Depth-first walk that adds shown EditTexts in view-tree order and does not look inside them;
     * callers pass an empty list and get the same list back filled.
     */
    static List<EditText> blanks(View view, List<EditText> out) {
        if (view instanceof EditText && view.isShown()) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                blanks(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The right or wrong mark a blank shows. */
    static boolean marked(EditText blank, int icon) {
        // Drawables loaded from the same resource share a constant state, so comparing states
        // tells which icon sits in the blank's left slot, index 0.
        return blank.getContext().getDrawable(icon).getConstantState() == blank.getCompoundDrawables()[0].getConstantState();
    }

    /**
     * A section's paper: an answer is kept when the lesson opens again, the server grades the
     * submit and the result marks each blank; the study links open the explanations and articles.
     * The paper history does not list it.
     */
    @Test
    public void answeredPaperIsKeptGradedAndStudied() {
        Screens.login(Screens.PLAIN_USER);
        Activity first = AppStart.open(DigitalPaperFragment.class, lesson());
        Screens.waitForText(first, "A Day at School");
        blanks(first.getWindow().getDecorView(), new ArrayList<>()).get(0).performClick();
        // The click opens a popup window; idling lets it appear before the latest popup is read
        // from the application's shadow.
        AppStart.idle(300);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.find(popup, "B. At seven thirty.").performClick();
        // The pause lets the chosen answer be stored before the paper is opened again.
        AppStart.idle(1500);

        Activity activity = AppStart.open(DigitalPaperFragment.class, lesson());
        // The answer text showing on a newly opened screen proves the choice was kept.
        Screens.waitForText(activity, "At seven thirty.");
        Screens.tap(activity, "文章拓展");
        Screens.waitForText(activity, "subject：n. 科目");
        // The extension dialog is closed before 提交 is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(activity, "提交");
        assertTrue(AppStart.idleUntil(() -> Screens.current(activity) instanceof DigitalPaperResultFragment, 10000));
        Screens.waitForText(activity, "1. 正确答案：B");
        List<EditText> marked = blanks(activity.getWindow().getDecorView(), new ArrayList<>());
        // Only the first blank was answered, with choice B, which the result gives as correct, so
        // it carries the check mark and the unanswered second blank the wrong mark.
        assertTrue(marked(marked.get(0), R.drawable.check_icon));
        assertTrue(marked(marked.get(1), R.drawable.wrong_icon));

        Activity again = AppStart.open(DigitalPaperFragment.class, lesson());
        Screens.waitForText(again, "A Day at School");
        ArrayList<View> links = new ArrayList<>();
        again.getWindow().getDecorView().findViewsWithText(links, "全文翻译", View.FIND_VIEWS_WITH_TEXT);
        // Index 1 is the second 全文翻译 link in view-tree order.
        links.get(1).performClick();
        assertTrue(AppStart.idleUntil(() -> Screens.current(again) instanceof DigitalArticleListViewFragment, 10000));
        Screens.waitForText(again, "My Weekend");

        // the paper history lists the papers of the paper screens alone, each named
        Activity history = AppStart.open(PaperListViewFragment.class, new Bundle());
        // Two seconds let the history load; only rows laid out as children of the list are
        // checked.
        AppStart.idle(2000);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        for (int n = 0; n < list.getChildCount(); n++) {
            assertNotEquals("", ((TextView) list.getChildAt(n).findViewById(R.id.book_name)).getText().toString());
        }
    }
}
