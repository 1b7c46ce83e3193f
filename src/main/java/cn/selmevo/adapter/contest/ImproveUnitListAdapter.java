/*
 * Lists units by name and, for each unit, shows only the action buttons for the content types that
 * unit has, passing a tap on any of them to one listener. setItems copies the units into the
 * adapter's list and refreshes all rows, and each bound holder sets the name and toggles five
 * buttons from counts on the model. Clicks go from the holder back to the adapter, which adds the
 * adapter position and passes on the tapped view so the listener can tell which action was chosen.
 */
package cn.selmevo.adapter.contest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.selmevo.R;
import cn.selmevo.model.unit.UnitInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ImproveUnitListAdapter extends RecyclerView.Adapter<ImproveUnitListAdapter.ViewHolder> {

    private List<UnitInfoModel> mItems = new ArrayList<>();

    private OnUnitItemClickListener mOnItemClickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_improveunit_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setText(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Copies the elements, so the adapter does not see later changes to the caller's list; null
     * input throws from addAll.
     */
    public void setItems( List<UnitInfoModel> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public UnitInfoModel getItem(int position) {
        return mItems.get(position);
    }

    public void setOnItemClickListener(OnUnitItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * The parent argument is null; sourceView is the tapped action button, which the listener must
     * compare by id or reference to know which action was picked.
     */
    private void onItemHolderClick(RecyclerView.ViewHolder holder, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, holder.itemView, holder.getAdapterPosition(), holder.getItemId(), view);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImproveUnitListAdapter mAdapter;
        private TextView mTextView;

        private TextView wordSpellView;

        private TextView testPaperView;

        private TextView exerciseView;

        private TextView writeView;

        private TextView articleView;


        public ViewHolder(View itemView, ImproveUnitListAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            mTextView = (TextView) itemView.findViewById(R.id.textView);
            wordSpellView  = (TextView) itemView.findViewById(R.id.wordSpellView);
            testPaperView  = (TextView) itemView.findViewById(R.id.testPaperView);
            exerciseView  = (TextView) itemView.findViewById(R.id.exerciseView);

            writeView  = (TextView) itemView.findViewById(R.id.writeView);
            articleView  = (TextView) itemView.findViewById(R.id.articleView);

            // The unit name view gets no listener, so only the five action buttons report clicks.
            writeView.setOnClickListener(this);
            wordSpellView.setOnClickListener(this);
            testPaperView.setOnClickListener(this);
            exerciseView.setOnClickListener(this);
            articleView.setOnClickListener(this);
        }

        /**
         * Each button is visible only when its count is non-null and above zero: a count of 3
         * shows it, while 0 or null hides it with GONE so it takes no space. Both branches set
         * visibility because holders are reused, and a button left visible by an earlier unit
         * would otherwise stay. The item must be non-null, since its name is read first.
         */
        public void setText(UnitInfoModel item) {
            mTextView.setText(item.getUnitName());
            if(item.getWriteCount()!=null && item.getWriteCount() > 0){
                writeView.setVisibility(View.VISIBLE);
            }else{
                writeView.setVisibility(View.GONE);
            }
            if(item.getSpellCount()!=null && item.getSpellCount() > 0){
                wordSpellView.setVisibility(View.VISIBLE);
            }else{
                wordSpellView.setVisibility(View.GONE);
            }
            if(item.getTestPaperCount()!=null && item.getTestPaperCount() > 0){
                testPaperView.setVisibility(View.VISIBLE);
            }else{
                testPaperView.setVisibility(View.GONE);
            }
            if(item.getExerciseCount()!=null && item.getExerciseCount() > 0){
                exerciseView.setVisibility(View.VISIBLE);
            }else{
                exerciseView.setVisibility(View.GONE);
            }
            if(item.getArticleCount()!=null && item.getArticleCount() > 0){
                articleView.setVisibility(View.VISIBLE);
            }else{
                articleView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this, v);
        }
    }

    public interface OnUnitItemClickListener {
        void onItemClick(AdapterView<?> parent, View itemView, int position, long id, View sourceView);
    }
}
