/*
 * Forwards the adapter's submit click to submitPaper, which grades the answers and posts them. The
 * click's parent, view, position and id are ignored.
 */
package cn.selmevo.fragment.paper;

import android.view.View;
import android.widget.AdapterView;

import cn.selmevo.adapter.PaperContentAdapter;

class SubmitClickListener implements PaperContentAdapter.OnSubmitButtonClickListener {
    final PaperFragment fragment;

    SubmitClickListener(PaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.submitPaper();
    }
}
