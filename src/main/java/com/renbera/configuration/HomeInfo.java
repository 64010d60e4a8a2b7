package com.renbera.configuration;

/**
 * Home screen settings of the configuration: colours ("#RRGGBB"), tile layout style and header image.
 */
public class HomeInfo {
    /**
     * Names match the JSON keys Gson reads, so renaming a field drops its value.
     */
    public String dark_accent_color;
    public String light_accent_color;
    public String menu_button_color;
    public String prefLayoutStyle;
    public boolean prefHideTiles;
    public String headerImage;
}
