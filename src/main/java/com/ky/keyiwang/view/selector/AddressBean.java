/*
 * Holds one node of the four-level option tree that Gson fills from the JSON array; each class
 * nests a list of the next level, and VillageBean ends the tree with no children. label is the
 * text a node shows, and value is the key that AreaPickerView matches on. status is rewritten by
 * the picker each time a list is shown, so at most one node per shown list is true.
 */
package com.ky.keyiwang.view.selector;

import java.util.List;

/**
 * 四级树形选项（行业等），由 Gson 从 assets 里的 JSON 解析：
 * [{"label":"..","value":"..","children":[{"label":..,"value":..,"children":[...]}]}]。
 * status 不来自 JSON，是 AreaPickerView 标记当前选中项用的。
 */
public class AddressBean {
    private String label;
    /**
     * Compared with String.equals by AreaPickerView's setSelectPos and getLable; when two siblings
     * share a value, the first one wins.
     */
    private String value;
    /**
     * Set by AreaPickerView.showLevel to true only for the node at that level's chosen index, and
     * false for the rest.
     */
    private boolean status;
    /**
     * Null when the JSON node has no children array; the picker's value lookups then return -1 for
     * the level below.
     */
    private List<CityBean> children;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<CityBean> getChildren() {
        return children;
    }

    /**
     * 第二级
     */
    public static class CityBean {
        private String label;
        private String value;
        private boolean status;
        private List<AreaBean> children;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public List<AreaBean> getChildren() {
            return children;
        }

        /**
         * 第三级
         */
        public static class AreaBean {
            private String label;
            private String value;
            private boolean status;
            /**
             * Same rule as above: null when the JSON has no children, and the lookups then find
             * nothing.
             */
            private List<VillageBean> children;

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }

            public boolean isStatus() {
                return status;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }

            public List<VillageBean> getChildren() {
                return children;
            }

            /**
             * 第四级
             */
            public static class VillageBean {
                /**
                 * Leaf level: picking a VillageBean ends the picker and reports all four indexes.
                 */
                private String label;
                private String value;
                private boolean status;

                public String getLabel() {
                    return label;
                }

                public String getValue() {
                    return value;
                }

                public boolean isStatus() {
                    return status;
                }

                public void setStatus(boolean status) {
                    this.status = status;
                }
            }
        }
    }
}
