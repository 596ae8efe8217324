/*
 * Kinds of page for page events; getValue returns the number as text, so FloatWindow gives "2".
 */
package app.report2;

/**
 * 功能页面类型
 */
public enum PageType {
    PopWindow(1),
    FloatWindow(2);

    private int value = -1;

    PageType(int value) {
        this.value = value;
    }

    public String getValue() {
        return String.valueOf(value);
    }
}
