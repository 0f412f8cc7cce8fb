/*
 * Converts Android key codes into the values the game expects, using two 85-entry lookup tables
 * filled once in a static block. translateKey checks that the code fits the tables, then picks the
 * alternate table when Alt is held and the plain table otherwise. Character keys map to their
 * printable characters, and navigation, volume and call keys map to negative codes. Any code the
 * tables leave unset yields 0.
 */
package unnamed;

import android.view.KeyEvent;

/**
 * Maps Android key codes to MIDP-style key codes and characters.
 */
public final class KeyMapper {

    /**
     * Indexed directly by Android key code 0..84. Unassigned codes, and codes outside the tables,
     * map to 0.
     */
    public static final int[] keyCodes = new int[85];
    /**
     * This table is consulted only while Alt is held, and it mostly gives the shifted symbol for a
     * digit or letter key.
     */
    public static final int[] altKeyCodes = new int[85];

    static {

        keyCodes[KeyEvent.KEYCODE_0] = '0';
        keyCodes[KeyEvent.KEYCODE_1] = '1';
        keyCodes[KeyEvent.KEYCODE_2] = '2';
        keyCodes[KeyEvent.KEYCODE_3] = '3';
        keyCodes[KeyEvent.KEYCODE_4] = '4';
        keyCodes[KeyEvent.KEYCODE_5] = '5';
        keyCodes[KeyEvent.KEYCODE_6] = '6';
        keyCodes[KeyEvent.KEYCODE_7] = '7';
        keyCodes[KeyEvent.KEYCODE_8] = '8';
        keyCodes[KeyEvent.KEYCODE_9] = '9';
        keyCodes[KeyEvent.KEYCODE_POUND] = '#';
        keyCodes[KeyEvent.KEYCODE_STAR] = '*';

        // Special code for Side Keys
        keyCodes[KeyEvent.KEYCODE_VOLUME_UP] = -36;
        // Negative values set these keys apart from character keys, which always map to positive
        // character codes.
        keyCodes[KeyEvent.KEYCODE_VOLUME_DOWN] = -37;

        //Directionals
        keyCodes[KeyEvent.KEYCODE_DPAD_DOWN] = -2;
        keyCodes[KeyEvent.KEYCODE_DPAD_LEFT] = -3;
        keyCodes[KeyEvent.KEYCODE_DPAD_RIGHT] = -4;
        keyCodes[KeyEvent.KEYCODE_DPAD_UP] = -1;
        keyCodes[KeyEvent.KEYCODE_DPAD_CENTER] = -5; // FIRE

        // A-Z range
        for (int i = KeyEvent.KEYCODE_A; i <= KeyEvent.KEYCODE_Z; i++) {
            // Letters map to lowercase by offset, so KEYCODE_A (29) gives 29 + 68 = 97, which is
            // 'a', and KEYCODE_Z (54) gives 122, which is 'z'.
            keyCodes[i] = i + (97 - KeyEvent.KEYCODE_A);
        }

        keyCodes[KeyEvent.KEYCODE_BACK] = -9;
        keyCodes[KeyEvent.KEYCODE_MENU] = -8;
        keyCodes[KeyEvent.KEYCODE_CALL] = -10;
        keyCodes[KeyEvent.KEYCODE_ENDCALL] = -11;
        // Enter becomes a newline and Del becomes a backspace character, so text input can treat
        // both as plain characters.
        keyCodes[KeyEvent.KEYCODE_ENTER] = '\n';
        keyCodes[KeyEvent.KEYCODE_PERIOD] = '.';
        keyCodes[KeyEvent.KEYCODE_COMMA] = ',';
        keyCodes[KeyEvent.KEYCODE_AT] = '@';
        keyCodes[KeyEvent.KEYCODE_DEL] = '\b';
        keyCodes[KeyEvent.KEYCODE_SPACE] = ' ';

        altKeyCodes[KeyEvent.KEYCODE_0] = ')';
        altKeyCodes[KeyEvent.KEYCODE_1] = '!';
        altKeyCodes[KeyEvent.KEYCODE_2] = '@';
        altKeyCodes[KeyEvent.KEYCODE_3] = '#';
        altKeyCodes[KeyEvent.KEYCODE_4] = '$';
        altKeyCodes[KeyEvent.KEYCODE_5] = '%';
        altKeyCodes[KeyEvent.KEYCODE_6] = '^';
        altKeyCodes[KeyEvent.KEYCODE_7] = '&';
        altKeyCodes[KeyEvent.KEYCODE_8] = '*';
        altKeyCodes[KeyEvent.KEYCODE_9] = '(';

        // These explicit zeros match the array default, so Alt with one of these letters produces
        // no character.
        altKeyCodes[KeyEvent.KEYCODE_A] = 0;
        altKeyCodes[KeyEvent.KEYCODE_B] = ']';
        altKeyCodes[KeyEvent.KEYCODE_C] = 0;
        altKeyCodes[KeyEvent.KEYCODE_D] = '\\';
        altKeyCodes[KeyEvent.KEYCODE_E] = '_';
        altKeyCodes[KeyEvent.KEYCODE_F] = '{';
        altKeyCodes[KeyEvent.KEYCODE_G] = '}';
        altKeyCodes[KeyEvent.KEYCODE_H] = ':';
        altKeyCodes[KeyEvent.KEYCODE_I] = '-';
        altKeyCodes[KeyEvent.KEYCODE_J] = ';';
        altKeyCodes[KeyEvent.KEYCODE_K] = '"';
        altKeyCodes[KeyEvent.KEYCODE_L] = '\'';
        altKeyCodes[KeyEvent.KEYCODE_M] = '>';
        altKeyCodes[KeyEvent.KEYCODE_N] = '<';
        altKeyCodes[KeyEvent.KEYCODE_O] = '+';
        altKeyCodes[KeyEvent.KEYCODE_P] = '=';
        altKeyCodes[KeyEvent.KEYCODE_Q] = '\t';
        altKeyCodes[KeyEvent.KEYCODE_R] = 0;
        altKeyCodes[KeyEvent.KEYCODE_S] = '|';
        altKeyCodes[KeyEvent.KEYCODE_T] = 0;
        altKeyCodes[KeyEvent.KEYCODE_U] = 0;
        altKeyCodes[KeyEvent.KEYCODE_V] = '[';
        altKeyCodes[KeyEvent.KEYCODE_W] = '`';
        altKeyCodes[KeyEvent.KEYCODE_X] = 0;
        altKeyCodes[KeyEvent.KEYCODE_Y] = 0;
        altKeyCodes[KeyEvent.KEYCODE_Z] = 0;

        altKeyCodes[KeyEvent.KEYCODE_PERIOD] = '/';
        altKeyCodes[KeyEvent.KEYCODE_COMMA] = '?';
        altKeyCodes[KeyEvent.KEYCODE_AT] = '~';
    }

    public static int translateKey(int keyCode, KeyEvent keyEvent) {
        // The range check runs before keyEvent is touched, so out-of-range codes return 0 even
        // with a null event; for example, code 100 gives 0.
        if (keyCode < 0 || keyCode >= keyCodes.length) {
            return 0;
        }
        // For in-range codes keyEvent must be non-null, because its Alt state chooses the table.
        return keyEvent.isAltPressed() ? altKeyCodes[keyCode] : keyCodes[keyCode];
    }

}
