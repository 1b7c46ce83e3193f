package com.qmuiteam.qmui.arch;

/**
 * Stands in for QMUI arch's SwipeBackLayout. This host does no drag-back, so only the move action
 * type and the constant that fragments return from dragViewMoveAction() are kept.
 */
public class SwipeBackLayout {

    public static final ViewMoveAction MOVE_VIEW_TOP_TO_BOTTOM = new ViewMoveAction() {
    };

    /**
     * How the page under a dragged fragment moves.
     */
    public interface ViewMoveAction {
    }
}
