package cn.selmevo.base.constant;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * View ids of the option buttons, by option letter. MixedTextLayout maps a checked id back to its
 * letter with a switch on these numbers (A is its default).
 */
public class OptionIds {

    public static final Map<String, Integer> VIEW_IDS;

    static {
        Map<String, Integer> ids = new HashMap<>();
        ids.put("A", 2131297101);
        ids.put("B", 2131297102);
        ids.put("C", 2131297103);
        ids.put("D", 2131297104);
        ids.put("E", 2131297105);
        ids.put("F", 2131297106);
        ids.put("G", 2131297107);
        ids.put("H", 2131297108);
        ids.put("I", 2131297109);
        ids.put("J", 2131297110);
        VIEW_IDS = Collections.unmodifiableMap(ids);
    }
}
