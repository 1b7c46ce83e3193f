/*
 * Starts the paper on the first first-topic click. startFlag is set before startDoPaper runs, so
 * later clicks never register another attempt or restart the countdown.
 */
package cn.selmevo.fragment.paper;

import android.view.View;
import android.widget.AdapterView;

import cn.selmevo.adapter.PaperContentAdapter;

class FirstTopicClickListener implements PaperContentAdapter.OnFirstTopicClickListener {
    final PaperFragment fragment;

    FirstTopicClickListener(PaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!fragment.startFlag) {
            fragment.startFlag = true;
            fragment.startDoPaper();
        }
    }
}
