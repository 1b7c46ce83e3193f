package cn.selmevo.extra;

/**
 * Online dictionary page for a tapped word: the title is the word (EXTRA_TITLE) and the page the
 * dictionary URL (EXTRA_URL). It is the web page screen under its own name; its _ViewBinding binds
 * the same views that WebExplorerFragment finds.
 */
public class WordSearchExplorerFragment extends WebExplorerFragment {
}
