/*
 * Handles the membership-check reply on the UI thread. Only error code "0004" has an effect: it
 * shows a dialog that outside taps cannot close, where confirm opens the payment page and cancel
 * leaves the paper. Any other reply leaves the page as it is.
 */
package cn.selmevo.fragment.paper;

import android.content.Context;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.rpc.helper.BaseObserver;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

class VipCheckObserver extends BaseObserver<ResponseCommon> {
    final PaperFragment fragment;

    VipCheckObserver(PaperFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onHandleSuccess(ResponseCommon responseCommon) {
        fragment.getActivity().runOnUiThread(() -> {
            if ("0004".equals(responseCommon.getErrCde())) {
                new QMUIDialog.MessageDialogBuilder(fragment.getActivity())
                        .setMessage("您的15次试用已经用完，亲，买个会员吧，点击确定进入购买会员页面")
                        .setCanceledOnTouchOutside(false)
                        .addAction("确定", new VipCheckPaymentListener(this))
                        .addAction("取消", new VipCheckCancelListener(this))
                        .create(fragment.mCurrentDialogStyle)
                        .show();
            }
        });
    }
}
