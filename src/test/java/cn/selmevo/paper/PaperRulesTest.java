package cn.selmevo.paper;

import cn.selmevo.fragment.paper.PaperFragment;
import cn.selmevo.fragment.paper.WriteFragment;
import cn.selmevo.model.topic.LineModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

/**
 * The app's own answer check of papers and of the writing exercise: right, wrong, empty, and case
 * and blanks ignored. (The paper score, the sum over titles of the right answers' topic scores, is
 * seen on the result page in PaperTakeTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PaperRulesTest {

    @Test
    public void answerCheckIgnoresCaseAndBlanksAndFailsEmptyInput() throws Exception {
        for (Object screen : new Object[]{new PaperFragment(), new WriteFragment()}) {
            assertEquals(true, judge(screen, "friend", "friend"));
            assertEquals(false, judge(screen, "frend", "friend"));
            assertEquals(false, judge(screen, "", "friend"));
            assertEquals(false, judge(screen, null, "friend"));
            assertEquals(true, judge(screen, " Nice to  MEET you ", "nice to meet you"));
        }
    }

    private static Object judge(Object screen, String input, String answer) throws Exception {
        LineModel line = new LineModel();
        line.setUserInput(input);
        line.setTopicAnswer(answer);
        Method judge = screen.getClass().getDeclaredMethod("judgeUserInput", LineModel.class);
        judge.setAccessible(true);
        return judge.invoke(screen, line);
    }
}
