/*
 * Shows a list of words as tappable cells, some of which can be hidden while keeping their place.
 * Hidden state is kept twice. hiddenItems records hidden positions in the order they were hidden,
 * which showLastItem uses to undo the most recent one. hiddenSet answers membership quickly for
 * onBindViewHolder and checkHidden. The methods that change hidden state update both, and taps on
 * a cell go from the ViewHolder to the adapter and on to an AdapterView.OnItemClickListener with
 * the tapped position.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 中文练习用单词列表
 */
public class ChineseWordListAdapter extends RecyclerView.Adapter<ChineseWordListAdapter.ViewHolder> {

    // 显示的单词
    private List<String> mItems = new ArrayList<>();

    // 隐藏单词位置的list
    private List<Integer> hiddenItems = new ArrayList<>();

    /**
     * Holds the same values as hiddenItems for constant-time lookups; a position hidden twice
     * appears twice in the list but only once here.
     */
    private Set<Integer> hiddenSet = new HashSet<>();

    // 设置监听
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public ChineseWordListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 初始化
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_chinese_word_item, parent, false);
        // 加载View
        return new ChineseWordListAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ChineseWordListAdapter.ViewHolder holder, int position) {
        // A hidden word is still bound and only made invisible, so its cell keeps its space and
        // the words around it do not shift.
        if (hiddenSet.contains(position)) {
            holder.setText(mItems.get(position), true);
        } else {
            holder.setText(mItems.get(position), false);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * 通过外部的方法设置数据集
     *
     * @param items 数据集
     */
    public void setItems(List<String> items, List<Integer> pos, Set<Integer> set) {
        // 清空
        mItems.clear();
        hiddenItems.clear();
        hiddenSet.clear();

        // 去除空字符串
        items.remove("");

        // 增加
        mItems.addAll(items);

        // 隐藏的单词的位置
        if (pos != null) {
            // pos and set are taken only when pos is non-null, and set must then be non-null as
            // well. The positions index mItems after items.remove(""), which as
            // List.remove(Object) drops the first empty string from the caller's own list.
            hiddenItems.addAll(pos);
            hiddenSet.addAll(set);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        mItems.clear();
        hiddenItems.clear();
        hiddenSet.clear();
        notifyDataSetChanged();
    }

    /**
     * 清空隐藏的数据
     */
    public void clearHidden() {
        hiddenItems.clear();
        hiddenSet.clear();
        notifyDataSetChanged();
    }

    /**
     * 根据位置设置隐藏的数据
     */
    public void hiddenItem(int index) {
        // Appends index, so a later showLastItem unhides this position first.
        hiddenItems.add(index);
        hiddenSet.add(index);
        notifyDataSetChanged();
    }

    /**
     * 根据位置设置隐藏的数据
     */
    public void hiddenItem(int index, int pos) {
        // A negative pos appends; otherwise index is inserted at slot pos of the hide order, which
        // must be between 0 and the list size or List.add throws. For example, with hiddenItems
        // [3, 5], hiddenItem(7, 0) gives [7, 3, 5], and showLastItem then returns 5.
        if (pos < 0) {
            hiddenItems.add(index);
        } else {
            hiddenItems.add(pos, index);
        }

        // 更新set
        hiddenSet.add(index);
        notifyDataSetChanged();
    }

    /**
     * 通过Index显示数据
     *
     * @param index
     */
    public void showItemByIndex(Integer index) {
        if (index == null) {
            return;
        }
        hiddenSet.remove(index);
        // Because index is an Integer, List.remove(Object) runs and drops the first entry equal to
        // the value, not the entry at that slot: with hiddenItems [4, 0], showItemByIndex(0)
        // leaves [4].
        hiddenItems.remove(index);
        notifyDataSetChanged();
    }

    /**
     * 根据内容设置隐藏的数据
     */
    public void hiddenItem(List<String> words) {
        if (words == null) {
            return;
        }
        // Every position whose word equals a given name is hidden, so a word that occurs twice in
        // mItems hides both positions.
        for (String name : words) {
            for (int i = 0; i < mItems.size(); i++) {
                // 相等则隐藏
                if (name.equals(mItems.get(i))) {
                    hiddenItems.add(i);
                    hiddenSet.add(i);
                }
            }
        }
    }

    public List<Integer> getHiddenPos() {
        // Returns the adapter's live list rather than a copy, and getHiddenSet does the same with
        // the set.
        return hiddenItems;
    }

    public Set<Integer> getHiddenSet() {
        return hiddenSet;
    }

    public boolean checkHidden(int blanket) {
        if (hiddenSet.contains(blanket)) {
            return true;
        }
        return false;
    }

    /**
     * 显示最近的一项
     */
    public int showLastItem() {
        if (hiddenItems.size() == 0) {
            // Returns -1 when nothing is hidden.
            return -1;
        }

        int position = hiddenItems.get(hiddenItems.size() - 1);
        // The int argument removes by slot, while hiddenSet.remove boxes position and removes by
        // value, so both collections drop the same position; for example, hiddenItems [2, 6]
        // returns 6 and leaves [2].
        hiddenItems.remove(hiddenItems.size() - 1);
        hiddenSet.remove(position);

        notifyDataSetChanged();

        return position;
    }

    /**
     * 获取数据
     *
     * @param position 位置
     * @return 返回数据
     */
    public String getItem(int position) {
        return mItems.get(position);
    }

    public List<String> getItems() {
        return mItems;
    }

    /**
     * 获取隐藏的数据
     */
    public List<String> getHiddenItems() {
        List<String> hiddens = new ArrayList<>();
        if (hiddenItems.size() > 0) {
            // Words come back in hide order, and positions outside 0 to mItems.size() - 1 are
            // skipped instead of throwing.
            for (int index = 0; index < hiddenItems.size(); index++) {
                int i = hiddenItems.get(index);
                if (i >= 0 && i < mItems.size()) {
                    hiddens.add(mItems.get(i));
                }
            }
        }
        return hiddens;
    }

    /**
     * 获取隐藏的数据拼装
     */
    public String getHiddenString() {
        String hiddens = "";
        StringBuilder sb = new StringBuilder();
        if (hiddenItems.size() > 0) {
            // Joins the hidden words in hide order with single spaces, then cuts the trailing
            // space after the loop. For example, words [a, b, c] with hiddenItems [2, 0] give "c
            // a", and no hidden words give an empty string.
            for (int index = 0; index < hiddenItems.size(); index++) {
                int i = hiddenItems.get(index);
                if (i >= 0 && i < mItems.size()) {
                    sb.append(mItems.get(i));
                    sb.append(" ");
                }
            }
        }
        hiddens = sb.toString();
        if (hiddens.length() > 0) {
            hiddens = hiddens.substring(0, hiddens.length() - 1);
        }
        return hiddens;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ChineseWordListAdapter mAdapter;
        private TextView buttonView;

        public ViewHolder(View itemView, ChineseWordListAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            // 获取父节点
            this.mAdapter = adapter;
            buttonView = (TextView) itemView.findViewById(R.id.buttonText);
            // Both the cell and its text get the same listener, so a tap on either reports the
            // same position.
            buttonView.setOnClickListener(this);
        }

        public void setText(String word, boolean hidden) {
            buttonView.setText(String.valueOf(word));
            if (hidden) {
                this.buttonView.setVisibility(View.INVISIBLE);
            } else {
                this.buttonView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // 执行父节点的onItemHolderClick方法
            mAdapter.onItemHolderClick(this);
        }

    }

    /**
     * 设置itemView参数
     *
     * @param listener 填入OnItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void onItemHolderClick(ChineseWordListAdapter.ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            // parent is null since no AdapterView exists; the position can be
            // RecyclerView.NO_POSITION while a data change still waits for layout.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

}
