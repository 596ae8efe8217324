package app.menu.icon;

/**
 * The icon size (dp) the menu reply asks for; 0 keeps the layout's size.
 */
public class IconConfig {
    private static final IconConfig INSTANCE = new IconConfig();
    /**
     * Both sizes start at 0, meaning the layout's size, until setIconSize is called.
     */
    private int iconWidth;
    private int iconHeight;

    public static IconConfig getInstance() {
        return INSTANCE;
    }

    public void setIconSize(int width, int height) {
        iconWidth = width;
        iconHeight = height;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }
}
