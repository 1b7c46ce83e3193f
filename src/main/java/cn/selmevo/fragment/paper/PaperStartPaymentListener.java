/*
 * Confirm action of the start prompt. It dismisses the dialog and opens the payment page in place
 * of the paper page, reaching the fragment through the observer that built the dialog.
 */
package cn.selmevo.fragment.paper;

import cn.selmevo.fragment.self.PaymentFragment;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

class PaperStartPaymentListener implements QMUIDialogAction.ActionListener {
    final PaperStartObserver observer;

    PaperStartPaymentListener(PaperStartObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
        PaymentFragment paymentFragment = new PaymentFragment();
        observer.fragment.startFragmentAndDestroyCurrent(paymentFragment);
    }
}
