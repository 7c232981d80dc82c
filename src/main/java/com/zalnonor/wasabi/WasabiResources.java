/*
 * Every constant here is the shared folder PATH joined to one PNG file name, so moving the image
 * folder means changing PATH alone.
 */
package com.zalnonor.wasabi;

/**
 * Classpath paths of the images the views and dialogs load.
 */
final class WasabiResources
{
    /**
     * The trailing slash lets each file name be appended as it is, with no separator added.
     */
    private static final String PATH = "/com/zalnonor/wasabi/images/";

    /**
     * Images come in normal and pressed pairs, the two inputs a pressed/normal state list is built
     * from, as DrawableFactoryTest does with the red thumbs-up pair.
     */
    static final String ROUND_LOGO_NORMAL = PATH + "round_logo_normal.png";
    static final String ROUND_LOGO_PRESSED = PATH + "round_logo_pressed.png";
    static final String THUMBS_BACKGROUND = PATH + "thumbs_background.png";
    static final String THUMBS_UP_RED = PATH + "thumbs_up_red.png";
    static final String THUMBS_UP_RED_PRESSED = PATH + "thumbs_up_red_pressed.png";
    static final String THUMBS_DOWN_RED = PATH + "thumbs_down_red.png";
    static final String THUMBS_DOWN_RED_PRESSED = PATH + "thumbs_down_red_pressed.png";
    static final String THUMBS_UP_BLACK = PATH + "thumbs_up_black.png";
    static final String THUMBS_UP_BLACK_PRESSED = PATH + "thumbs_up_black_pressed.png";
    static final String THUMBS_DOWN_BLACK = PATH + "thumbs_down_black.png";
    static final String THUMBS_DOWN_BLACK_PRESSED = PATH + "thumbs_down_black_pressed.png";
    static final String POPUP_RATING_BACKGROUND = PATH + "popup_rating_background.png";
    static final String POPUP_CLOSE_BUTTON = PATH + "popup_close_button.png";
    static final String POPUP_BACKGROUND = PATH + "popup_background.png";
    static final String BACKGROUND_TRANSPARENT = PATH + "background_transparent.png";
}
