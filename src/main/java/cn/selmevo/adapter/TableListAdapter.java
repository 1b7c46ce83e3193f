/*
 * Shows game tables in a RecyclerView, each row drawing a table image with a left and a right
 * chair, the names of any seated users and the table id. The adapter owns a mutable list changed
 * through setItems, clear, setItem and addItem, and each of these redraws all rows.
 * ViewHolder.setText picks the images from which chairs are taken. The holder listens for taps on
 * the two chair images, and a tap reports the row, its adapter position and the chair view that
 * was hit to a TableListAdapter.OnTableItemClickListener, so the listener can tell the left seat
 * from the right one.
 */
package cn.selmevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.doublegame.TableInfo;

import java.util.ArrayList;
import java.util.List;

public class TableListAdapter extends RecyclerView.Adapter<TableListAdapter.ViewHolder> {
    private OnTableItemClickListener mOnItemClickListener;

    private List<TableInfo> mItems = new ArrayList<>();

    public TableListAdapter() {

    }

    @Override
    public TableListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_table_item, parent, false);
        return new TableListAdapter.ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TableInfo data = mItems.get(position);
        holder.setText(data);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Copies the elements, so the caller's list and the adapter's list stay separate after this
     * returns.
     */
    public void setItems(List<TableInfo> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Index i must already exist in the list, or List.set throws IndexOutOfBoundsException.
     */
    public void setItem(int i, TableInfo tableInfo) {
        mItems.set(i, tableInfo);
        notifyDataSetChanged();
    }

    /**
     * Appends at the end, yet still rebinds every row rather than announcing a single insertion.
     */
    public void addItem(TableInfo tableInfo) {
        mItems.add(tableInfo);
        notifyDataSetChanged();
    }

    public TableInfo getItem(int i) {
        return mItems.get(i);
    }

    public void setOnItemClickListener(OnTableItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void onItemHolderClick(TableListAdapter.ViewHolder itemHolder, View clickItem) {
        if (mOnItemClickListener != null) {
            // clickItem is the exact chair ImageView tapped, so the listener can compare its id
            // with R.id.chairLeft or R.id.chairRight. The parent is null because no AdapterView is
            // involved.
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId(), clickItem);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextView;
        private TextView leftName;
        private TextView rightName;

        private ImageView leftChair;
        private ImageView rightChair;
        private ImageView table;

        private TableListAdapter mAdapter;

        public ViewHolder(View v, TableListAdapter adapter) {
            super(v);
            mAdapter = adapter;

            mTextView = (TextView) v.findViewById(R.id.textView);
            leftName = (TextView) v.findViewById(R.id.leftName);
            rightName = (TextView) v.findViewById(R.id.rightName);

            leftChair = (ImageView) v.findViewById(R.id.chairLeft);
            rightChair = (ImageView) v.findViewById(R.id.chairRight);
            table = (ImageView) v.findViewById(R.id.table);

            // The holder registers itself on the chairs and not on the row root, so these two
            // images are what report taps from this holder.
            leftChair.setOnClickListener(this);
            rightChair.setOnClickListener(this);

        }

        public void setText(TableInfo data) {
            // The id is framed by dashes, so table 7 shows as "-7-".
            mTextView.setText("-" + data.getTableId() + "-");
            // A non-null chair means a seated user, whose avatar and name replace the empty-chair
            // image. Otherwise the name is set to null so a recycled row does not keep a previous
            // occupant's name.
            if (data.getLeftChair() != null) {
                leftChair.setImageResource(R.mipmap.def_avatar);
                leftName.setText(data.getLeftChair().getUserName());
            } else {
                leftChair.setImageResource(R.mipmap.def_chair);
                leftName.setText(null);
            }

            if (data.getRightChair() != null) {
                rightChair.setImageResource(R.mipmap.def_avatar);
                rightName.setText(data.getRightChair().getUserName());
            } else {
                rightChair.setImageResource(R.mipmap.def_chair);
                rightName.setText(null);
            }
            // The table switches to its active image only when both chairs are occupied. One or
            // zero seated users keep the plain table.
            if (data.getLeftChair() != null && data.getRightChair() != null) {
                table.setImageResource(R.mipmap.def_table_active);
            } else {
                table.setImageResource(R.mipmap.def_table);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this,v);
        }
    }

    /**
     * Has the same arguments as AdapterView.OnItemClickListener plus clickItem, the child view
     * that was tapped.
     */
    public interface OnTableItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id, View clickItem);
    }

}
