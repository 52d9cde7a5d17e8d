/*
 * Holds one selectable entry: an id string, a name string and a checked flag, which callers toggle
 * through the setter after building the entry.
 */
package main.smart.chongzhi.bean;

public class ItemBean {
    private String itemTypeId;
    private String itemTypeName;
    private boolean checkFlag;

    public String getItemTypeId() {
        return itemTypeId;
    }

    public void setItemTypeId(String itemTypeId) {
        this.itemTypeId = itemTypeId;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public boolean isCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    /**
     * Leaves checkFlag at its default false, so entries built here start unchecked.
     */
    public ItemBean(String itemTypeId, String itemTypeName) {
        this.itemTypeId = itemTypeId;
        this.itemTypeName = itemTypeName;
    }

    /**
     * Sets the checked state up front, for entries that should begin already selected.
     */
    public ItemBean(String itemTypeId, String itemTypeName, boolean checkFlag) {
        this.itemTypeId = itemTypeId;
        this.itemTypeName = itemTypeName;
        this.checkFlag = checkFlag;
    }
}
