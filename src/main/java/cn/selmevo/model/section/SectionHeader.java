/*
 * Immutable header for QMUI's sectioned list. During diffing, headers are matched by id and count
 * as changed when their names differ.
 */
package cn.selmevo.model.section;

import com.qmuiteam.qmui.widget.section.QMUISection;

import java.util.Objects;

/**
 * Header of a unit section in the subject unit list.
 */
public class SectionHeader implements QMUISection.Model<SectionHeader> {
    private Integer id;
    private String name;

    public SectionHeader(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public SectionHeader cloneForDiff() {
        return new SectionHeader(id, name);
    }

    @Override
    public boolean isSameItem(SectionHeader other) {
        // Identity is the id alone, so two headers whose ids are both null count as the same item,
        // because Objects.equals(null, null) is true.
        return other != null && Objects.equals(id, other.id);
    }

    @Override
    public boolean isSameContent(SectionHeader other) {
        // Only the name is compared here; whether the ids match is left to isSameItem.
        return other != null && Objects.equals(name, other.name);
    }
}
