/*
 * Row model for QMUI's sectioned list. Diffing matches items by id and counts an item as changed
 * when its text or fold state differs. fold is the only mutable field, so toggling it through
 * setFold is what makes a row redraw on the next diff.
 */
package cn.selmevo.model.section;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.util.List;
import java.util.Objects;

/**
 * An article of a unit section; children are its sub-articles or null.
 */
public class SectionItem implements QMUISection.Model<SectionItem> {
    private Integer id;
    private String text;
    private boolean fold;
    /**
     * A null children list means there are no sub-articles; an empty list is also possible, and
     * this class treats the two differently.
     */
    private List<SectionItem> children;

    public SectionItem(Integer id, String text, boolean fold, List<SectionItem> children) {
        this.id = id;
        this.text = text;
        this.fold = fold;
        this.children = children;
    }

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isFold() {
        return fold;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }

    public List<SectionItem> getChildren() {
        return children;
    }

    @Override
    public SectionItem cloneForDiff() {
        // The clone shares the same children list object, so any later change to that list shows
        // in both the clone and the original.
        return new SectionItem(id, text, fold, children);
    }

    @Override
    public boolean isSameItem(SectionItem other) {
        return other != null && Objects.equals(id, other.id);
    }

    @Override
    public boolean isSameContent(SectionItem other) {
        // fold counts as content, so flipping it on one row makes the diff treat that row as
        // changed even when its text is unchanged.
        return other != null && Objects.equals(text, other.text) && fold == other.fold;
    }
}
