/*
 * Response carrying a list of category menu items alongside the inherited error code and message;
 * the list stays null until it is set.
 */
package cn.selmevo.model.index;

import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.home.CategoryItemModel;

import java.util.List;

public class GetBookVersionModel  extends ResponseCommon {
    private List<CategoryItemModel> menuInfo;

    public List<CategoryItemModel> getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(List<CategoryItemModel> menuInfo) {
        this.menuInfo = menuInfo;
    }
}
