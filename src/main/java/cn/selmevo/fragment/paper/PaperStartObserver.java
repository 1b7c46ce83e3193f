/*
 * Handles the reply to the start-paper request on the UI thread. It always stores the returned
 * record id on the fragment for the later submission. On error code "0004" it shows a dialog that
 * outside taps cannot close: confirm opens the payment page and cancel leaves the paper. Any other
 * reply starts the countdown.
 */
package cn.selmevo.fragment.paper;

import android.content.Context;

import cn.selmevo.model.topic.TopicRecordIdResultModel;
import cn.selmevo.rpc.helper.BaseObserver;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

class PaperStartObserver extends BaseObserver<TopicRecordIdResultModel> {
    final PaperFragment fragment;

    PaperStartObserver(PaperFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onHandleSuccess(TopicRecordIdResultModel topicRecordIdResultModel) {
        fragment.getActivity().runOnUiThread(() -> {
            fragment.paperRecordId = topicRecordIdResultModel.getId();
            if ("0004".equals(topicRecordIdResultModel.getErrCde())) {
                new QMUIDialog.MessageDialogBuilder(fragment.getActivity())
                        .setMessage("您的15次试用已经用完，亲，买个会员吧，点击确定进入购买会员页面")
                        .setCanceledOnTouchOutside(false)
                        .addAction("确定", new PaperStartPaymentListener(this))
                        .addAction("取消", new PaperStartCancelListener(this))
                        .create(fragment.mCurrentDialogStyle)
                        .show();
            } else {
                // The timer field is in minutes and startTimer takes milliseconds, so 90 becomes
                // 5,400,000.
                int timer = topicRecordIdResultModel.getTimer() * 60 * 1000;
                fragment.startTimer(timer);
            }
        });
    }
}
