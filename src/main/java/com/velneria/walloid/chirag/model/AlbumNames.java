package com.velneria.walloid.chirag.model;

/**
 * Names built from the parts of an album title ("S*Samsung_GalaxyS8-New").
 */
public class AlbumNames {

    /**
     * With album set: the album's text, its brand and device ("Samsung GalaxyS8") when full, else
     * its grid type, the drawer section of its kind. With album unset: the name of the album's
     * wallpaper at index, counted from 1 ("Samsung GalaxyS8 3").
     */
    public static String name(Category category, int index, boolean album, boolean full) {
        if (!album) {
            // Recurses with album and full set, so it stops after one step: index 2 gives "Samsung
            // GalaxyS8 3".
            return name(category, index, true, true) + " " + (index + 1);
        }
        if (!full) {
            // Matching ignores case, and a null type falls through to Tags Section.
            String type = category.type == null ? "" : category.type.toUpperCase();
            if (type.equals("S")) return "Stock ROM Wallpapers";
            if (type.equals("C")) return "Custom ROM Wallpapers";
            if (type.equals("M")) return "Material";
            return "Tags Section";
        }
        String brand = brand(category.oem);
        // A blank OEM gives the device alone, which may itself be null.
        if (brand == null) return category.device;
        return category.device == null ? brand : brand + " " + category.device;
    }

    /**
     * The brand shown for an OEM string, its underscores as spaces; null when there is none.
     */
    public static String brand(String oem) {
        if (oem == null || oem.trim().isEmpty()) return null;
        return oem.trim().replace('_', ' ');
    }
}
