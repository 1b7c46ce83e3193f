/*
 * Pages through the units of a book, building one BookWordListFragment from each unit's id when
 * the pager asks for that page.
 */
package cn.selmevo.adapter;

import androidx.fragment.app.FragmentManager;

import cn.selmevo.fragment.singlegame.BookWordListFragment;
import cn.selmevo.model.unit.UnitInfoModel;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookWordListPagerAdapter extends QMUIFragmentPagerAdapter {

    private List<UnitInfoModel> unitInfos = new ArrayList<>();

    public BookWordListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<UnitInfoModel> unitInfos) {
        // Keeps the caller's list itself rather than a copy, so that list should not change
        // without another setItems call. A null list would fail in getCount.
        this.unitInfos = unitInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return unitInfos.size();
    }

    @Override
    public QMUIFragment createFragment(int position) {
        return BookWordListFragment.buildFragment(unitInfos.get(position).getUnitId());
    }

}
