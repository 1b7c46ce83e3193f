/*
 * Declares an empty public class with no fields or methods.
 */
package cn.selmevo.widget;

public class TopicTranslationSheetBuilder {}
