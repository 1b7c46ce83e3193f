/*
 * Reply model that carries two strings, the article text and its translation. They are independent
 * fields, so nothing ties their lengths or paragraph counts together.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

/**
 * Text of an article and its translation.
 */
public class TranslationResultModel extends ResponseCommon {

    private String article;
    private String translation;

    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
