package cn.selmevo.constant;

/**
 * Game modes as stored by saveGameModeSetting: the index in the mode dialog {"极速模式", "拼写模式"}.
 */
public class SingleGameConstant {

    public static final Integer QUICK_GAME_MODE = 0;

    public static final Integer SPELL_GAME_MODE = 1;
}
