/*
 * Describes one keypad cell, built through the static factories, each of which sets the type plus
 * whichever of digit or image resource that type uses. createDefault supplies the twelve-key
 * layout CustomKeyboard starts with.
 */
package tw.callevex.billing.core.widgets.keyboard;

import java.util.Arrays;
import java.util.List;

import tw.callevex.billing.R;

public class KeyboardKey {

    private KeyboardKeyType keyType;

    private int imageRes;

    private int number;

    public static KeyboardKey createNumber(int number) {
        final KeyboardKey keyboardKey = new KeyboardKey();
        keyboardKey.keyType = KeyboardKeyType.TYPE_NUMBER;
        keyboardKey.number = number;
        return keyboardKey;
    }

    public static KeyboardKey createFunction(int image) {
        final KeyboardKey keyboardKey = new KeyboardKey();
        keyboardKey.keyType = KeyboardKeyType.TYPE_FUNCTION;
        keyboardKey.imageRes = image;
        return keyboardKey;
    }

    public static KeyboardKey createDelete() {
        final KeyboardKey keyboardKey = new KeyboardKey();
        keyboardKey.keyType = KeyboardKeyType.TYPE_DELETE;
        keyboardKey.imageRes = R.drawable.selector_keyboard_delete;
        return keyboardKey;
    }

    public static KeyboardKey createNone() {
        final KeyboardKey keyboardKey = new KeyboardKey();
        keyboardKey.keyType = KeyboardKeyType.TYPE_NONE;
        return keyboardKey;
    }

    /**
     * Row by row for a three-column grid: 1-2-3, 4-5-6, 7-8-9, then blank, 0, delete.
     * Arrays.asList gives a fixed-size list, so adding or removing keys needs a new list.
     */
    public static List<KeyboardKey> createDefault() {
        return Arrays.asList(createNumber(1), createNumber(2), createNumber(3),
                createNumber(4), createNumber(5), createNumber(6),
                createNumber(7), createNumber(8), createNumber(9),
                createNone(), createNumber(0), createDelete());
    }

    /**
     * Returned as text because it is appended to an Editable and shown in a TextView; keys not
     * made by createNumber yield "0".
     */
    public String getNumber() {
        return String.valueOf(number);
    }

    public int getImageRes() {
        return imageRes;
    }

    public KeyboardKeyType getKeyType() {
        return keyType;
    }
}
