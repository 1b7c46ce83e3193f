/*
 * Groups the RadioButton and CheckBox views found under its direct children into one choice set,
 * which works as either single choice or multiple choice. The ids of the chosen views are kept in
 * checkedIds. A hierarchy listener finds and restyles the buttons when a direct child is added,
 * gives each one a click listener and records those already checked; removal takes the listener
 * and the record away again. Clicks and the public selectChoice, clearChoices and setChoiceMode
 * calls update both checkedIds and the buttons, then report to the single-choice or the
 * multiple-choice listener, depending on the current mode.
 */
package cn.selmevo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 灵活的单选/多选控件，支持切换模式。
 */
public class FlexibleChoiceGroup extends LinearLayout {

    /**
     * Mode values; setChoiceMode accepts only these two and throws on anything else.
     */
    public static final int CHOICE_MODE_SINGLE = 0;
    public static final int CHOICE_MODE_MULTIPLE = 1;

    private int choiceMode = CHOICE_MODE_SINGLE; // 当前选择模式
    /**
     * Ids of the checked buttons, in the order they were checked; index 0 is what
     * getCheckedRadioButtonId reports.
     */
    private List<Integer> checkedIds = new ArrayList<>();// 已选中的项的ID
    /**
     * Set true while the group itself changes checked states; CheckedClickListener.onClick returns
     * at once while it is true.
     */
    private boolean suppressCallbacks = false;// 是否暂时关闭回调
    private OnCheckedChangeListener checkedListener;// 单选监听器
    private OnMultiChoiceClickListener multiChoiceListener;// 多选监听器

    public FlexibleChoiceGroup(Context context) {
        super(context);
        init();
    }

    public FlexibleChoiceGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlexibleChoiceGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化方法
     * 
     * 设置控件的方向为垂直，避免子控件水平排列。
     */
    private void init() {
        setOrientation(VERTICAL); // 避免子控件水平排列
        // Every constructor runs this, so buttons added during inflation are already passed
        // through ChildChangeListener.
        super.setOnHierarchyChangeListener(new ChildChangeListener());
    }

    /**
     * 选中或取消选中一个选项
     *
     * @param choiceId 选项的ID
     */
    public void selectChoice(int choiceId) {
        // Single mode makes the id the only choice, or clears the choice for -1; multiple mode
        // flips the id's state.
        if (choiceMode == CHOICE_MODE_SINGLE) {
            selectSingleChoice(choiceId);
        } else {
            toggleMultiChoice(choiceId);
        }
    }

    /**
     * 获取已选中的单选选项的ID
     *
     * @return 已选中的单选选项的ID，如果没有选中则返回-1
     */
    public int getCheckedRadioButtonId() {
        // Returns the oldest entry; in multiple mode, checking 5 and then 9 returns 5.
        return checkedIds.isEmpty() ? -1 : checkedIds.get(0);
    }

    /**
     * 获取已选中的多选选项的ID列表
     *
     * @return 已选中的多选选项的ID列表
     */
    public List<Integer> getCheckedIds() {
        // Returns a copy, so a caller changing the list does not change the group's state.
        return new ArrayList<>(checkedIds);
    }

    /**
     * 获取当前的选择模式
     *
     * @return 当前的选择模式
     */
    public int getChoiceMode() {
        return choiceMode;
    }

    /**
     * 清除所有选项
     */
    public void clearChoices() {
        // Single mode notifies with -1 only if something was checked; multiple mode always
        // notifies with (-1, false), even when nothing was checked.
        if (choiceMode == CHOICE_MODE_SINGLE) {
            clearSingleChoice();
        } else {
            clearMultiChoice();
        }
    }

    /**
     * 设置选择模式
     *
     * @param mode 选择模式，可以是CHOICE_MODE_SINGLE或CHOICE_MODE_MULTIPLE
     */
    public void setChoiceMode(int mode) {
        if (mode != CHOICE_MODE_SINGLE && mode != CHOICE_MODE_MULTIPLE) {
            throw new IllegalArgumentException("Invalid choice mode");
        }

        this.choiceMode = mode;

        // 模式切换时清除冲突状态
        if (mode == CHOICE_MODE_SINGLE && checkedIds.size() > 1) {
            // With ids [4, 8] checked, 4 is saved, clearMultiChoice unchecks both and reports (-1,
            // false), then selectChoice checks 4 again and reports 4 to the single-choice
            // listener. The mode is assigned first so that selectChoice takes the single path.
            // Switching to multiple mode keeps every checked id.
            int first = checkedIds.get(0);
            clearMultiChoice();
            selectChoice(first); // 保留第一个选中项
        }
    }

    /**
     * 设置是否可编辑
     *
     * @param editable true表示可编辑，false表示不可编辑
     */
    public void setEditable(boolean editable) {
        // 修改控件启用状态
        setEnabled(editable);
        // 修改每个选项的启用状态
        for (int i = 0; i < getChildCount(); i++) {
            // The group's own enabled state is set above; each direct child is handed down here so
            // that nested views are reached too.
            View child = getChildAt(i);
            setChildrenEnabled(child, editable);
        }
    }

    /**
     * 设置单选选项变更的监听器
     *
     * @param listener 监听器
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    /**
     * 设置多选选项变更的监听器
     *
     * @param listener 监听器
     */
    public void setOnMultiChoiceClickListener(OnMultiChoiceClickListener listener) {
        this.multiChoiceListener = listener;
    }

    //========== 内部回调接口 ==========//

    public interface OnCheckedChangeListener {
        /**
         * Receives the newly chosen id, or -1 when the single choice is cleared.
         */
        void onCheckedChanged(FlexibleChoiceGroup group, int checkedId);
    }

    public interface OnMultiChoiceClickListener {
        /**
         * which is the toggled id together with its new state, or -1 with false after
         * clearMultiChoice.
         */
        void onMultiChoiceChanged(FlexibleChoiceGroup group, int which, boolean isChecked);
    }

    //========== 内部方法 ==========//

    private void selectSingleChoice(int choiceId) {
        // -1 goes through clearChoices, which in single mode reaches clearSingleChoice.
        if (choiceId == -1) {
            clearChoices();
            return;
        }

        // findViewById searches this group's whole subtree; an id not found there leaves the state
        // and the listeners untouched.
        CompoundButton button = findViewById(choiceId);
        if (button == null) return;

        // 更新UI
        suppressCallbacks = true;
        // Every recorded button is unchecked before the new one is checked, so the buttons and
        // checkedIds agree. Choosing the id that is already checked still calls the listener
        // again.
        if (!this.checkedIds.isEmpty()) {
            for (Integer id : this.checkedIds) {
                CompoundButton btn = findViewById(id);
                if (btn != null) {
                    btn.setChecked(false);
                }
            }
        }
        button.setChecked(true);
        checkedIds.clear();
        checkedIds.add(choiceId);
        suppressCallbacks = false;

        // 触发回调
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, choiceId);
        }
    }

    private void toggleMultiChoice(int choiceId) {
        CompoundButton button = findViewById(choiceId);
        if (button == null) return;

        suppressCallbacks = true;

        // checkedIds decides the new state, not the button. With [3, 7], selectChoice(7) unchecks
        // 7, leaves [3] and reports (7, false).
        if (checkedIds.contains(choiceId)) {
            button.setChecked(false);
            // The Integer cast selects List.remove(Object); an int argument would remove by index
            // instead.
            checkedIds.remove((Integer) choiceId);
        } else {
            button.setChecked(true);
            checkedIds.add(choiceId);
        }

        suppressCallbacks = false;

        // 触发回调
        if (multiChoiceListener != null) {
            multiChoiceListener.onMultiChoiceChanged(this, choiceId, button.isChecked());
        }
    }

    private void clearSingleChoice() {
        // When nothing is checked, nothing changes and no callback fires.
        if (!this.checkedIds.isEmpty()) {
            suppressCallbacks = true; // 暂时关闭回调
            for (Integer id : this.checkedIds) {
                CompoundButton child = findViewById(id);
                if (child != null) {
                    child.setChecked(false);
                }
            }
            this.checkedIds.clear();
            suppressCallbacks = false; // 恢复回调
            // 添加空选中事件触发
            if (this.checkedListener != null) {
                this.checkedListener.onCheckedChanged(this, -1);
            }
        }
    }

    /**
     * Public and callable in either mode; it unchecks every recorded button, empties the set and
     * always reports (-1, false) to the multiple-choice listener.
     */
    public void clearMultiChoice() {
        suppressCallbacks = true;

        for (int id : checkedIds) {
            CompoundButton button = findViewById(id);
            if (button != null) {
                button.setChecked(false);
            }
        }
        checkedIds.clear();

        suppressCallbacks = false;

        // 触发回调
        if (multiChoiceListener != null) {
            multiChoiceListener.onMultiChoiceChanged(this, -1, false);
        }
    }

    //========== 内部类 ==========//

    /**
     * 自定义的层级变化监听器，用于监听控件层级的变化，并添加/移除按钮的点击监听器
     */
    private class ChildChangeListener implements OnHierarchyChangeListener {

        /**
         * 当子视图被添加到父视图时调用此方法
         *
         * @param parent 父视图
         * @param child  子视图
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            // 确保只处理根容器的直接子元素
            if (parent == FlexibleChoiceGroup.this) {
                // collectButtons descends into a child that is a ViewGroup, so buttons nested
                // inside a direct child are wired as well.
                List<CompoundButton> buttons = collectButtons(child);
                for (CompoundButton btn : buttons) {
                    int id = btn.getId();
                    // A button without an id gets a generated one from API 17 on, so that
                    // findViewById and checkedIds can refer to it.
                    if (id == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        id = View.generateViewId();
                        btn.setId(id);
                    }
                    // Each button gets its own click listener, which replaces any listener set on
                    // it before.
                    btn.setOnClickListener(new CheckedClickListener());
                    // Buttons that are already checked when added are recorded as they are, in
                    // either mode, without calling any listener.
                    if (btn.isChecked()) {
                        checkedIds.add(id);
                    }
                }
            }
        }

        /**
         * 当子视图被移除时调用此方法
         *
         * @param parent 父视图
         * @param child  被移除的子视图
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
            // 确保只处理根容器的直接子元素
            if (parent == FlexibleChoiceGroup.this) {
                List<CompoundButton> buttons = collectButtons(child);
                for (CompoundButton button : buttons) {
                    // Takes away the click listener and drops the id from the set; no listener
                    // hears of the removal. collectButtons applies its styling here as well, just
                    // as it does on add.
                    button.setOnClickListener(null);
                    checkedIds.remove((Integer) button.getId());
                }
            }
        }
    }

    /**
     * 当按钮被点击时调用此方法
     */
    private class CheckedClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Ignored while the group is changing checked states itself.
            if (suppressCallbacks) return;
            CompoundButton buttonView = (CompoundButton) v;
            int id = buttonView.getId();
            boolean isChecked = buttonView.isChecked();

            // Single mode: the clicked button ends up as the only checked one, and the listener is
            // called even if that button was already checked.
            if (choiceMode == CHOICE_MODE_SINGLE) {
                // 单选模式处理
                suppressCallbacks = true;
                if (!checkedIds.isEmpty()) {
                    for (Integer checkedId : checkedIds) {
                        if (checkedId != id) {
                            CompoundButton btn = findViewById(checkedId);
                            if (btn != null) {
                                btn.setChecked(false);
                            }
                        }
                    }
                }
                buttonView.setChecked(true);
                checkedIds.clear();
                checkedIds.add(id);
                suppressCallbacks = false;

                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(FlexibleChoiceGroup.this, id);
                }
            } else {
                // 多选模式处理
                suppressCallbacks = true;
                // As in toggleMultiChoice, checkedIds decides the new state and setChecked makes
                // the button match it.
                if (checkedIds.contains(id)) {
                    buttonView.setChecked(false);
                    checkedIds.remove((Integer) id);
                } else {
                    buttonView.setChecked(true);
                    checkedIds.add(id);
                }
                suppressCallbacks = false;

                if (multiChoiceListener != null) {
                    multiChoiceListener.onMultiChoiceChanged(FlexibleChoiceGroup.this, id, buttonView.isChecked());
                }
            }
        }
    }

    /**
     * Walks a view tree depth first and returns every RadioButton and CheckBox, restyling each one
     * as it is found. Other CompoundButton types are neither returned nor styled, while
     * clearButtonDrawables handles any CompoundButton.
     */
    private List<CompoundButton> collectButtons(View view) {
        List<CompoundButton> result = new ArrayList<>();
        if (view instanceof RadioButton || view instanceof CheckBox) {
            CompoundButton button = (CompoundButton) view;
            // 添加对象到结果集
            result.add(button);

            // 统一处理边距 - 使用 InsetDrawable
            Drawable oriDrawable = ContextCompat.getDrawable(getContext(), 2131230844);
            // The button drawable is wrapped with an 8dp right inset, which puts a gap between the
            // mark and the text.
            int padding = QMUIDisplayHelper.dp2px(getContext(), 8);
            Drawable newDrawable = new InsetDrawable(oriDrawable, 0, 0, padding, 0);
            button.setButtonDrawable(newDrawable);

            // 统一 LayoutParams
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The button's layout params are replaced by wrap-content LinearLayout params with a
            // 5dp margin on every side.
            int margin = QMUIDisplayHelper.dp2px(getContext(), 5);
            layoutParams.setMargins(margin, margin, margin, margin);
            button.setLayoutParams(layoutParams);

            // 统一按钮样式
            button.setCompoundDrawablePadding(QMUIDisplayHelper.dp2px(getContext(), 10));
            // Text size is fixed at 16sp, so it scales with the user's font size setting.
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(collectButtons(group.getChildAt(i)));
            }
        }
        return result;
    }

    /**
     * 将所有按钮的 drawable 设为透明
     */
    public void resetButtonDrawables() {
        // Reaches every CompoundButton below each direct child, not only the ones collected on
        // add.
        for (int i = 0; i < getChildCount(); i++) {
            clearButtonDrawables(getChildAt(i));
        }
    }

    /**
     * 递归清除所有按钮的 drawable
     *
     * @param view 要清理的视图
     */
    private void clearButtonDrawables(View view) {
        // Setting the button drawable to transparent hides the check mark while the text stays.
        if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            // 设置为透明
            button.setButtonDrawable(android.R.color.transparent);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearButtonDrawables(group.getChildAt(i));
            }
        }
    }

    /**
     * 更新 TextView 左侧的勾选图标
     *
     * @param tv 要更新的TextView
     * @param isChecked 是否选中
     */
    public void updateCheckIcon(CompoundButton tv, boolean isChecked) {
        // Picks one of two drawables by isChecked and puts it in the left compound slot.
        Drawable drawable;
        if (isChecked) {
            drawable = ContextCompat.getDrawable(getContext(), 2131230835);
        } else {
            drawable = ContextCompat.getDrawable(getContext(), 2131231044);
        }

        if (drawable != null) {
            // setCompoundDrawables uses the drawable's bounds as they are, so a 16dp square is set
            // here; a null drawable leaves the left slot empty.
            int size = QMUIDisplayHelper.dp2px(getContext(), 16);
            drawable.setBounds(0, 0, size, size);
        }

        // 设置到左侧
        tv.setCompoundDrawables(drawable, tv.getCompoundDrawables()[1], tv.getCompoundDrawables()[2], tv.getCompoundDrawables()[3]);
        // The top, right and bottom drawables (indices 1 to 3 of getCompoundDrawables) are kept.
        // The padding between icon and text is 8dp.
        tv.setCompoundDrawablePadding(QMUIDisplayHelper.dp2px(getContext(), 8));
    }

    /**
     * 递归设置子视图及其子视图的启用状态
     *
     * @param view   初始视图
     * @param enabled 启用状态
     */
    private void setChildrenEnabled(View view, boolean enabled) {
        // Descends through groups without changing their own enabled state, so only leaf views,
        // buttons or not, are switched.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChildrenEnabled(group.getChildAt(i), enabled);
            }
        } else if (view instanceof CompoundButton) {
            // 处理单选/多选按钮的启用状态
            view.setEnabled(enabled);
        } else {
            // 普通视图的启用状态
            view.setEnabled(enabled);
        }
    }
}
