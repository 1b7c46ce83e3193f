/*
 * Cancel action of the payment prompt that PaperStartObserver builds. It dismisses the dialog and
 * leaves the paper page through popBackStack, which also stops the timer and the player.
 */
package cn.selmevo.fragment.paper;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

class PaperStartCancelListener implements QMUIDialogAction.ActionListener {
    final PaperStartObserver observer;

    PaperStartCancelListener(PaperStartObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
        observer.fragment.popBackStack();
    }
}
