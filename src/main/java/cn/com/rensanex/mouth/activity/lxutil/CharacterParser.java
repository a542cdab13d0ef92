package cn.com.rensanex.mouth.activity.lxutil;

/**
 * Declared by ScreeningListViewActivity, never used.
 */
public class CharacterParser {
}
