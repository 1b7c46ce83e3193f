/*
 * Pages through book categories. For each page it creates either a DoubleBookListFragment or a
 * BookListFragment from the category id, chosen by the flag passed to setItems. Only double-mode
 * fragments are recorded, in a map keyed by id that getFragment reads.
 */
package cn.selmevo.adapter;

import androidx.fragment.app.FragmentManager;

import cn.selmevo.fragment.home.BookListFragment;
import cn.selmevo.fragment.home.DoubleBookListFragment;
import cn.selmevo.model.home.CategoryItemModel;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexBookViewPagerAdapter extends QMUIFragmentPagerAdapter {

    private boolean doubleFlag = false;
    private List<CategoryItemModel> bookVersions = new ArrayList<>();
    private Map<String, QMUIFragment> fragments = new HashMap<>();

    public IndexBookViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<CategoryItemModel> bookVersions, boolean doubleFlag) {
        this.bookVersions = bookVersions;
        this.doubleFlag = doubleFlag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookVersions.size();
    }

    @Override
    public QMUIFragment createFragment(int position) {
        QMUIFragment fragment = null;
        String key = bookVersions.get(position).getId();
        if (doubleFlag) {
            fragment = DoubleBookListFragment.buildFragment(key);
            // Only this branch records the fragment, so getFragment returns null for ids created
            // in single mode or not yet created. A repeated id overwrites the earlier entry.
            fragments.put(key, fragment);
        } else {
            fragment = BookListFragment.buildFragment(key);
        }
        return fragment;
    }

    public QMUIFragment getFragment(String key) {
        return fragments.get(key);
    }

}
